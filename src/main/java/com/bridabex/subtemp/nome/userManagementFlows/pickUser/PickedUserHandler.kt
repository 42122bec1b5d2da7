/*
 * Wraps a transition typed for Event.PickedUser so it can be invoked with an untyped event, cast
 * before delegating.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step

private class PickedUserHandler<S>(
    private val transition: (S, Event.PickedUser) -> Step<State, PickUserOutput>
) : (S, Any?) -> Step<State, PickUserOutput> {
    override fun invoke(state: S, rawEvent: Any?): Step<State, PickUserOutput> {
        // A null or mismatched event makes this cast throw.
        val event = rawEvent as Event.PickedUser
        return transition(state, event)
    }
}
