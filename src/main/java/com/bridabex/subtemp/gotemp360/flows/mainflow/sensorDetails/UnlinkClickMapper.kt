/*
 * Maps each unlink button click to the UnlinkSensorClicked event.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.sensorDetails

import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import io.reactivex.functions.Function

internal object UnlinkClickMapper : Function<Unit, Event> {
    override fun apply(it: Unit): Event = Event.UnlinkSensorClicked
}
