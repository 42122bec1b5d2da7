/*
 * Maps each system back press to the same screen-closed event that the back button produces.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.sensorDetails

import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import io.reactivex.functions.Function

internal object BackPressClosedMapper : Function<Unit, Event> {
    override fun apply(it: Unit): Event = Event.SensorDetailsScreenClosed
}
