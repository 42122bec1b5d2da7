/*
 * Builds the view model for the equipment or sensor list screen from the shared flow State and the
 * current screen. It exposes flags for the loader and empty views, plus row lists for either mode.
 * Equipment rows are built once when the object is created, while sensor rows are rebuilt by a
 * getter on each access. Both take each container's sensors from getEquipmentSensorsToDisplay and
 * sort them with private comparators that put out-of-range readings first. The sink is passed
 * through so the screen can send Events.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList

import com.sysalor.flow.core.Sink
import com.sysalor.flow.ui.views.Screen as FlowScreen
import com.bridabex.subtemp.gotemp360.flows.mainflow.SensorViewModel

data class EquipmentViewModel(
    val state: State,
    val currentScreen: Screen.EquipmentOrSensorsList,
    override val sink: Sink<Event>
) : FlowScreen<Event> {
    val showSwipeLoader: Boolean get() = state.isLoadingSensorsStatuses
    val equipmentUnavailable: Boolean get() = !currentScreen.showingSensors && state.allContainers.isEmpty()
    val sensorsUnavailable: Boolean get() = currentScreen.showingSensors && state.allMonitoringDevices.isEmpty()
    val showingSensors: Boolean get() = currentScreen.showingSensors

    /**
     * Evaluated once at construction, so it reflects only the state passed in; it is empty while
     * statuses are loading and none have arrived yet.
     */
    private val equipmentViewModelList: List<EquipmentRowViewModel> =
        if (state.isLoadingSensorsStatuses && state.allSensorsStatuses.isNotEmpty().not()) {
            emptyList()
        } else {
            state.allContainers
                .map { equipment ->
                    EquipmentRowViewModel(equipment, getEquipmentSensorsToDisplay(state, equipment))
                }
                .sortedWith(EquipmentRowComparator)
        }

    val equipmentRows get() = equipmentViewModelList

    /**
     * Indices come from the flattened order across all containers before sorting, so after sorting
     * they no longer match list positions; nothing is returned while statuses load, even if some
     * were loaded earlier.
     */
    val sensorRows: List<SensorViewModel> get() =
        if (state.isLoadingSensorsStatuses.not()) {
            state.allContainers.flatMap { container ->
                getEquipmentSensorsToDisplay(state, container)
            }.mapIndexed { index, (equipment, status) ->
                SensorViewModel(
                    index = index,
                    status = status,
                    equipment = equipment,
                    showDescription = true,
                    showStatusText = true,
                )
            }.sortedWith(SensorRowComparator)
        } else {
            emptyList()
        }

    /**
     * Puts sensors whose food zone temperature is out of range first, otherwise orders by equipment name.
     */
    private object SensorRowComparator : Comparator<SensorViewModel> {
        override fun compare(sensor1: SensorViewModel, sensor2: SensorViewModel): Int {
            var result = sensor1.equipmentName.compareTo(sensor2.equipmentName)
            // This test is false only when both sensors are out of range (false), which keeps name
            // order; e.g. true vs false returns 1, putting the second sensor first, and null vs
            // true keeps name order.
            if (sensor1.foodZoneTemperatureIsInRange == null || sensor1.foodZoneTemperatureIsInRange != false
                || sensor2.foodZoneTemperatureIsInRange == null || sensor2.foodZoneTemperatureIsInRange != false
            ) {
                if (sensor1.foodZoneTemperatureIsInRange != null && sensor1.foodZoneTemperatureIsInRange == false) {
                    result = -1
                } else if (sensor2.foodZoneTemperatureIsInRange != null && sensor2.foodZoneTemperatureIsInRange == false) {
                    result = 1
                }
            }

            return result
        }
    }

    /**
     * Puts equipment with out-of-range readings first, then equipment with any readings,
     * otherwise orders by equipment name.
     */
    private object EquipmentRowComparator : Comparator<EquipmentRowViewModel> {
        override fun compare(equipment1: EquipmentRowViewModel, equipment2: EquipmentRowViewModel): Int {
            var result = equipment1.equipmentName.compareTo(equipment2.equipmentName)
            // Three tiers: out-of-range equipment, then equipment with readings, then the rest,
            // with names breaking ties inside a tier; e.g. A with readings only vs B out of range
            // returns 1, so B sorts before A.
            if (equipment1.hasOutOfRangeSensorReadings && equipment2.hasOutOfRangeSensorReadings) {
                return result
            }
            if (equipment1.hasOutOfRangeSensorReadings) {
                return -1
            }
            if (equipment2.hasOutOfRangeSensorReadings) {
                return 1
            }
            if (equipment1.hasSensorReadings && equipment2.hasSensorReadings) {
                return result
            }
            if (equipment1.hasSensorReadings) {
                return -1
            }
            if (equipment2.hasSensorReadings) {
                return 1
            }
            return result
        }
    }
}
