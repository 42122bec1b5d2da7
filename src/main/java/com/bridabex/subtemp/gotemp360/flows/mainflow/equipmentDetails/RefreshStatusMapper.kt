/*
 * Turns each swipe-to-refresh gesture into SwipeToRefreshEquipmentsStatus; the spinner itself is
 * driven by the model's loader flag.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import io.reactivex.functions.Function

internal object RefreshStatusMapper: Function<Unit, Event> {
    override fun apply(it: Unit): Event {
        return Event.SwipeToRefreshEquipmentsStatus
    }
}
