/*
 * Adapts a transition over Event.KeypadClicked to accept an untyped event, casting it before
 * calling the transition.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step

private class KeypadClickedHandler<S>(
    private val transition: (S, Event.KeypadClicked) -> Step<State, PickUserOutput>
) : (S, Any?) -> Step<State, PickUserOutput> {
    override fun invoke(state: S, rawEvent: Any?): Step<State, PickUserOutput> {
        // Throws if rawEvent is null or not Event.KeypadClicked.
        val event = rawEvent as Event.KeypadClicked
        return transition(state, event)
    }
}
