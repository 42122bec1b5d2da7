/*
 * Maps each action bar back button click to the event that closes the sensor details screen.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.sensorDetails

import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import io.reactivex.functions.Function

internal object BackButtonClosedMapper : Function<Unit, Event> {
    override fun apply(it: Unit): Event = Event.SensorDetailsScreenClosed
}
