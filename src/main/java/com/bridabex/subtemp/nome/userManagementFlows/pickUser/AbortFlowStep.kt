/*
 * Ends the pick-user flow with PickUserOutput.Aborted when an abort event arrives during user
 * selection, ignoring the current state's contents.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.endFlowWith

internal object AbortFlowStep : (State.SelectingUser, Event.AbortFlow) -> Step<State, PickUserOutput.Aborted> {
	override fun invoke(state: State.SelectingUser, it: Event.AbortFlow): Step<State, PickUserOutput.Aborted> = endFlowWith(PickUserOutput.Aborted)
}
