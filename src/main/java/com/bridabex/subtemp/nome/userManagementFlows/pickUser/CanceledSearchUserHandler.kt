/*
 * Turns a transition typed for Event.CanceledSearchUser into one taking any event, casting it and
 * passing state through unchanged.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step

private class CanceledSearchUserHandler<S>(
    private val transition: (S, Event.CanceledSearchUser) -> Step<State, PickUserOutput>
) : (S, Any?) -> Step<State, PickUserOutput> {
    override fun invoke(state: S, rawEvent: Any?): Step<State, PickUserOutput> {
        // Any other event type, or null, makes this cast throw.
        val event = rawEvent as Event.CanceledSearchUser
        return transition(state, event)
    }
}
