package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList

import com.bridabex.subtemp.gotemp360.models.EquipmentDocs
import com.bridabex.subtemp.gotemp360.models.SensorStatus
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MonitoringDevice

/**
 * The navigation stack of the equipment flow: each screen above the list keeps the one it was
 * opened from.
 */
sealed class Screen {

    /** The equipment list, or the list of all sensors. */
    data class EquipmentOrSensorsList(val showingSensors: Boolean) : Screen()

    /**
     * One equipment with its sensors; [equipmentInfo] comes from its documentation once loaded. It
     * may show the link sensor flow or the readings history over it.
     */
    data class EquipmentDetails(
        val container: Container,
        val previousScreen: Screen,
        val equipmentInfo: EquipmentDocs.Equipment,
        val isLoadingEquipmentDocs: Boolean = true,
        val isLinkingSensorToEquipment: Boolean = false,
        val isShowingReadingsHistory: Boolean = false
    ) : Screen()

    /** One sensor with its last status; [showingUnlinkingAlert] asks to confirm its unlinking. */
    data class SensorDetails(
        val monitoringDevice: MonitoringDevice,
        val sensorStatus: SensorStatus?,
        val previousScreen: Screen,
        val showingUnlinkingAlert: Boolean = false
    ) : Screen()
}
