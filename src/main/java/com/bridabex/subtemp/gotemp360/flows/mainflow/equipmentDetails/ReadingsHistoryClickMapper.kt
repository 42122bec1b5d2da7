/*
 * Turns each click on the action bar's right extra image button into a ReadingsHistoryClicked
 * Event.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import io.reactivex.functions.Function

internal object ReadingsHistoryClickMapper: Function<Unit, Event> {

    override fun apply(it: Unit): Event {
        return Event.ReadingsHistoryClicked
    }
}
