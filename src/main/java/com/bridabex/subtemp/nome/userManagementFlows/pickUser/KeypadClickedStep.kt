/*
 * Applies one keypad press to the PIN held in EnteringPin and stays in that state.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance

internal object KeypadClickedStep : (State.EnteringPin, Event.KeypadClicked) -> Step<State.EnteringPin, PickUserOutput> {
	override fun invoke(state: State.EnteringPin, event: Event.KeypadClicked): Step<State.EnteringPin, PickUserOutput> {
		// DEL removes the last character and leaves an empty PIN empty; CLR empties the PIN; any
		// other string is appended, so "12" plus "3" gives "123".
		val pin = when (event.enteredCharacter) {
			"DEL" -> state.pin.dropLast(1)
			"CLR" -> ""
			else -> state.pin + event.enteredCharacter
		}
		return advance(state.copy(pin = pin))
	}
}
