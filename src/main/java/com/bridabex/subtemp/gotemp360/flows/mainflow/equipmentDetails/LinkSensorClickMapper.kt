/*
 * Turns each click on the link-new-sensor button into a LinkSensorClicked Event, ignoring the Unit
 * input.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import io.reactivex.functions.Function

internal object LinkSensorClickMapper: Function<Unit, Event> {
    override fun apply(it: Unit): Event {
        return Event.LinkSensorClicked
    }

}
