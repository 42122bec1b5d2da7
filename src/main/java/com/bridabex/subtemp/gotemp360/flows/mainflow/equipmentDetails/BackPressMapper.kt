/*
 * Maps each back-press Unit to EquipmentDetailsScreenClosed, the same Event the action bar's left
 * button produces.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import io.reactivex.functions.Function

internal object BackPressMapper: Function<Unit, Event> {
    override fun apply(it: Unit): Event {
        return Event.EquipmentDetailsScreenClosed
    }

}
