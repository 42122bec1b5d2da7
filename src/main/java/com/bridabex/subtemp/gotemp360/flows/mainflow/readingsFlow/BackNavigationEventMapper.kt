package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

/**
 * Transforming back navigation to a reactor event.
 *
 * @return Event.BackPressed.
 */
internal object BackNavigationEventMapper : Function<Unit, Event> {
    /**
     * Emits the same event as BackPressedEventMapper, so the reactor cannot tell the two sources
     * apart.
     */
    override fun apply(it: Unit) = Event.BackPressed
}
