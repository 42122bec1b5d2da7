package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

/**
 * Mapping (Unit) input type to input for the reactor.
 *
 * @return [Event.ExportDataClicked] to reactor.
 */
internal object ExportEventMapper : Function<Unit, Event> {
    /**
     * Every click yields the same Event.ExportDataClicked object, carrying no payload.
     */
    override fun apply(it: Unit) = Event.ExportDataClicked
}
