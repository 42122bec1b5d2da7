/*
 * Marks sign-in as in progress when sign-in is clicked and stays on PIN entry;
 * FailedToSignInUserStep later resets the flag.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance

internal object SignInClickedStep : (State.EnteringPin, Event.SignInClicked) -> Step<State, PickUserOutput> {
	/**
	 * Both modes give the same state change, and the exhaustive when forces a decision here if
	 * Mode gains a value.
	 */
	override fun invoke(state: State.EnteringPin, it: Event.SignInClicked): Step<State, PickUserOutput> = when (state.input.mode) {
		Mode.SignIn -> advance(state.copy(isSigningInUser = true))
		Mode.SwitchUser -> advance(state.copy(isSigningInUser = true))
	}
}
