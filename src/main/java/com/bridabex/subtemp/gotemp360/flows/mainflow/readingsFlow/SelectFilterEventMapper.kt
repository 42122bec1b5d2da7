package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

internal object SelectFilterEventMapper : Function<ReadingsFilter, Event> {
    /**
     * Wraps the chosen filter in an event for the reactor.
     */
    override fun apply(readingsFilter: ReadingsFilter): Event = Event.SelectedReadingsFilter(readingsFilter)
}
