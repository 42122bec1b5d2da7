/*
 * Wraps each filter chosen in the view into an Event.SelectReadingsFilter carrying that same
 * filter, as input for the reactor.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.bridabex.subtemp.gotemp360.screens.readings.ReadingsFilter
import io.reactivex.functions.Function

internal object SelectFilterEventMapper : Function<ReadingsFilter, Event> {
    override fun apply(readingsFilter: ReadingsFilter): Event = Event.SelectReadingsFilter(readingsFilter)
}
