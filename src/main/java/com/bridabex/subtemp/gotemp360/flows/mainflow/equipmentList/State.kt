package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList

import com.bridabex.subtemp.gotemp360.models.SensorStatus
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MonitoringDevice

/**
 * The store's monitored equipment, the sensors linked to it and their last statuses, what is being
 * loaded, and the screen on top of the navigation stack.
 */
data class State(
    val allContainers: List<Container> = emptyList(),
    val allMonitoringDevices: List<MonitoringDevice> = emptyList(),
    val allSensorsStatuses: List<SensorStatus> = emptyList(),
    val isLoadingContainers: Boolean = true,
    val isLoadingMonitoringDevices: Boolean = true,
    val isLoadingSensorsStatuses: Boolean = true,
    val loadingSensorsStatusesErrorMessage: String? = null,
    /** The sensor being unlinked, once the user confirmed it. */
    val unlinkingSensor: MonitoringDevice? = null,
    val currentScreen: Screen = Screen.EquipmentOrSensorsList(showingSensors = false)
)

/**
 * The sensors linked to [container], each with its last status when the service reported one.
 */
fun getEquipmentSensorsToDisplay(state: State, container: Container): List<Pair<MonitoringDevice, SensorStatus?>> =
    state.allMonitoringDevices
        .filter { it.container?.uuid == container.uuid }
        .map { device -> device to state.allSensorsStatuses.firstOrNull { it.macAddress == device.macAddress } }
