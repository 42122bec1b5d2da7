/*
 * Adapts a transition that takes Event.AbortFlow into a function accepting any event, casting the
 * event before delegating.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step

private class AbortFlowHandler<S>(
    private val transition: (S, Event.AbortFlow) -> Step<State, PickUserOutput>
) : (S, Any?) -> Step<State, PickUserOutput> {
    override fun invoke(state: S, rawEvent: Any?): Step<State, PickUserOutput> {
        // Throws if rawEvent is null or any other event type.
        val event = rawEvent as Event.AbortFlow
        return transition(state, event)
    }
}
