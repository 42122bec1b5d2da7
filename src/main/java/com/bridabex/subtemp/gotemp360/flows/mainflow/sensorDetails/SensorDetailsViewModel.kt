/*
 * Bundles the equipment-list state and a sensor-details screen as a flow screen that sends Event
 * values into its sink.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.sensorDetails

import com.sysalor.flow.core.Sink
import com.sysalor.flow.ui.views.Screen as FlowScreen
import com.bridabex.subtemp.gotemp360.flows.mainflow.SensorViewModel
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Screen
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.State

data class SensorDetailsViewModel(
    val state: State,
    val sensorDetails: Screen.SensorDetails,
    override val sink: Sink<Event>
) : FlowScreen<Event> {

    /**
     * Builds a new SensorViewModel on every read, not cached: status and device come from
     * sensorDetails, with the fixed 0, true and false arguments.
     */
    val sensor: SensorViewModel
        get() = SensorViewModel(
            0,
            sensorDetails.sensorStatus,
            sensorDetails.monitoringDevice,
            true,
            false
        )
}
