/*
 * Wraps a transition typed for Event.AddUser so callers holding an untyped event can invoke it.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step

private class AddUserHandler<S>(
    private val transition: (S, Event.AddUser) -> Step<State, PickUserOutput>
) : (S, Any?) -> Step<State, PickUserOutput> {
    override fun invoke(state: S, rawEvent: Any?): Step<State, PickUserOutput> {
        // The cast fails with an exception when rawEvent is not an Event.AddUser.
        val event = rawEvent as Event.AddUser
        return transition(state, event)
    }
}
