package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import com.sysalor.flow.core.Sink
import com.sysalor.flow.ui.views.Screen as FlowScreen
import com.bridabex.subtemp.gotemp360.flows.mainflow.SensorViewModel
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Screen
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.State
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.getEquipmentSensorsToDisplay
import com.bridabex.subtemp.settings.notifications.util.getLocalizedDescription
import com.bridabex.subtemp.settings.notifications.util.getLocalizedEquipmentName

/**
 * Represents the UI state of the [Screen.EquipmentDetails] screen
 */
data class EquipmentDetailsViewModel(
    val state: State,
    val equipmentDetails: Screen.EquipmentDetails,
    override val sink: Sink<Event>
) : FlowScreen<Event> {
    /**
     * Gets the localized name for the equipment based on the [equipmentDetails] received.
     */
    val equipmentName: String get() = getLocalizedEquipmentName(equipmentDetails.container)

    /**
     * Gets the localized description for the equipment based on the [equipmentDetails] received.
     */
    val equipmentDescription: String get() = getLocalizedDescription(equipmentDetails.equipmentInfo)

    /**
     * Gets the name of the image to be shown for the equipment
     */
    val equipmentImageName: String get() = equipmentDetails.equipmentInfo.imageName ?: ""

    /**
     * Rows come from getEquipmentSensorsToDisplay for this screen's container only. Each index is
     * assigned before sorting, so it follows that source order rather than the displayed position.
     */
    val sensorRows: List<SensorViewModel> get() {
        val selectedEquipment = equipmentDetails.container

        return getEquipmentSensorsToDisplay(state, selectedEquipment)
            .mapIndexed { index, (equipment, status) ->
                SensorViewModel(
                    index = index,
                    status = status,
                    equipment = equipment,
                    showDescription = false,
                    showStatusText = true
                )
            }
            .sortedWith(DetailsSensorComparator)
    }

    /**
     * Builds and sorts the whole row list on every call only to test for emptiness.
     */
    val sensorsAvailable: Boolean get() = sensorRows.isNotEmpty()

    val showingLoader get() =
        equipmentDetails.isLoadingEquipmentDocs || state.isLoadingSensorsStatuses

    /**
     * Puts sensors whose food zone temperature is out of range first, otherwise orders by equipment name.
     */
    private object DetailsSensorComparator : Comparator<SensorViewModel> {
        override fun compare(sensor1: SensorViewModel, sensor2: SensorViewModel): Int {
            var result = sensor1.equipmentName.compareTo(sensor2.equipmentName)
            // This holds unless both sensors are out of range (explicit false). A null reading
            // counts as not out of range. When both are out of range, the name order computed
            // above is kept.
            if (sensor1.foodZoneTemperatureIsInRange == null ||
                sensor1.foodZoneTemperatureIsInRange != false ||
                sensor2.foodZoneTemperatureIsInRange == null ||
                sensor2.foodZoneTemperatureIsInRange != false
            ) {
                // For example, sensors A (in range), B (false) and C (null) sort as B, A, C.
                if (sensor1.foodZoneTemperatureIsInRange != null && sensor1.foodZoneTemperatureIsInRange == false) {
                    result = -1
                } else if (sensor2.foodZoneTemperatureIsInRange != null && sensor2.foodZoneTemperatureIsInRange == false) {
                    result = 1
                }
            }

            return result
        }
    }
}
