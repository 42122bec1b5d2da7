/*
 * Lets a transition expecting Event.AddingEditingUserFlowCompleted be called as a function of
 * state and an untyped event, casting and then delegating.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step

private class AddingEditingUserFlowCompletedHandler<S>(
    private val transition: (S, Event.AddingEditingUserFlowCompleted) -> Step<State, PickUserOutput>
) : (S, Any?) -> Step<State, PickUserOutput> {
    override fun invoke(state: S, rawEvent: Any?): Step<State, PickUserOutput> {
        // Null or a different event type makes this cast throw.
        val event = rawEvent as Event.AddingEditingUserFlowCompleted
        return transition(state, event)
    }
}
