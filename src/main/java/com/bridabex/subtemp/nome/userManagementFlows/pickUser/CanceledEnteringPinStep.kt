/*
 * Cancelling PIN entry returns to the SelectingUser state stored inside EnteringPin, discarding
 * EnteringPin's own fields such as the typed PIN.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance

internal object CanceledEnteringPinStep : (State.EnteringPin, Event.CanceledEnteringPin) -> Step<State.SelectingUser, PickUserOutput> {
	override fun invoke(state: State.EnteringPin, it: Event.CanceledEnteringPin): Step<State.SelectingUser, PickUserOutput> = advance(state.selectingUserState)

}
