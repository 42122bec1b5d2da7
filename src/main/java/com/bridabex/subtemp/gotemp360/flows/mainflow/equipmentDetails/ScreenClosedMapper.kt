/*
 * Turns each left action button click into EquipmentDetailsScreenClosed, the same Event a back
 * press yields.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import io.reactivex.functions.Function

internal object ScreenClosedMapper: Function<Unit, Event> {
    override fun apply(it: Unit): Event {
        return Event.EquipmentDetailsScreenClosed
    }
}
