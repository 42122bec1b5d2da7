/*
 * Ends the flow once sign-in succeeds, with an output chosen by the mode recorded in the state's
 * input.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.endFlowWith

internal object SignInUserSucceededStep : (State.EnteringPin, Event.SignInUserSucceeded) -> Step<State, PickUserOutput> {
	/**
	 * SignIn mode returns the selected user together with the store from the event; SwitchUser
	 * mode returns only the user and drops the store.
	 */
	override fun invoke(state: State.EnteringPin, event: Event.SignInUserSucceeded): Step<State, PickUserOutput> = when (state.input.mode) {
		Mode.SignIn -> endFlowWith(PickUserOutput.PickedSignedInUser(user = state.selectedUser, posStore = event.store))
		Mode.SwitchUser -> endFlowWith(PickUserOutput.PickedUser(state.selectedUser))
	}
}
