/*
 * Adapts a transition typed for Event.SignInClicked into a function of state and an untyped event,
 * casting before delegating.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step

private class SignInClickedHandler<S>(
    private val transition: (S, Event.SignInClicked) -> Step<State, PickUserOutput>
) : (S, Any?) -> Step<State, PickUserOutput> {
    override fun invoke(state: S, rawEvent: Any?): Step<State, PickUserOutput> {
        // Throws if rawEvent is null or any other event type.
        val event = rawEvent as Event.SignInClicked
        return transition(state, event)
    }
}
