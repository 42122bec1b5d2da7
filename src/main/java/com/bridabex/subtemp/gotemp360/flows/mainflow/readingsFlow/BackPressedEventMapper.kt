package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

/**
 * Mapping (Unit) input type to input for the reactor.
 *
 * @return [Event.BackPressed] to reactor.
 */
internal object BackPressedEventMapper : Function<Unit, Event> {
    /**
     * Every Unit emission yields the same Event.BackPressed object.
     */
    override fun apply(it: Unit) = Event.BackPressed
}
