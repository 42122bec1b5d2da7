/*
 * A failed sign-in keeps the flow on PIN entry, clears the typed PIN, resets the in-progress flag
 * and stores the event's error message in the state.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance

internal object FailedToSignInUserStep : (State.EnteringPin, Event.FailedToSignInUser) -> Step<State.EnteringPin, PickUserOutput> {
	override fun invoke(state: State.EnteringPin, event: Event.FailedToSignInUser): Step<State.EnteringPin, PickUserOutput> = advance(
		state.copy(pin = "", isSigningInUser = false, signInErrorMessage = event.errorMessage)
	)
}
