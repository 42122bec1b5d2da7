/*
 * Events of the equipment list flow: results of loading containers, monitoring devices, sensor
 * statuses and equipment documentation, and user actions on the list, the equipment details screen
 * and the sensor details screen, the last group covering unlinking from the click to its result.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList

import com.bridabex.subtemp.gotemp360.models.EquipmentDocs
import com.bridabex.subtemp.gotemp360.models.SensorStatus
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.services.base.Result

sealed class Event {
    data class ContainersLoaded(val containers: List<Container>) : Event()
    data class MonitoringDevicesLoaded(val monitoringDevices: List<MonitoringDevice>) : Event()
    data class SensorsStatusesLoaded(val result: Result<List<SensorStatus>, String>) : Event()
    data class EquipmentDocsLoaded(val equipmentDocs: EquipmentDocs?) : Event()
    object FailureAlertToLoadEquipmentDismissed : Event()
    object SwipeToRefreshEquipmentsStatus : Event()
    data class ViewChanged(val showingSensors: Boolean) : Event()
    object ActionBarLogoPressed : Event()

    data class EquipmentClicked(val container: Container) : Event()
    object EquipmentDetailsScreenClosed : Event()
    object LinkSensorClicked : Event()
    object ReadingsHistoryClicked : Event()

    /**
     * sensorStatus is null when no reported status shares the device's macAddress, matching the
     * pairs getEquipmentSensorsToDisplay builds.
     */
    data class SensorClicked(val monitoringDevice: MonitoringDevice, val sensorStatus: SensorStatus?) : Event()
    object SensorDetailsScreenClosed : Event()
    object UnlinkSensorClicked : Event()
    object UnlinkSensorsCanceled : Event()
    data class AttemptToUnlinkSensor(val monitoringDevice: MonitoringDevice) : Event()
    /**
     * Unlike the statuses failure, this failure's message may be null.
     */
    data class SensorUnlinked(val result: Result<Unit, String?>) : Event()
}
