/*
 * Exposes a transition over Event.CanceledEnteringPin as a function of state and an untyped event,
 * which it casts before forwarding.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step

private class CanceledEnteringPinHandler<S>(
    private val transition: (S, Event.CanceledEnteringPin) -> Step<State, PickUserOutput>
) : (S, Any?) -> Step<State, PickUserOutput> {
    override fun invoke(state: S, rawEvent: Any?): Step<State, PickUserOutput> {
        // Throws when rawEvent is null or not Event.CanceledEnteringPin.
        val event = rawEvent as Event.CanceledEnteringPin
        return transition(state, event)
    }
}
