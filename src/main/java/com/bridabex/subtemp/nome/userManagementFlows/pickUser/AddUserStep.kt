/*
 * Moves from user selection into adding a user, keeping the current SelectingUser state inside
 * AddingUser so it can be returned to later.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance

internal object AddUserStep : (State.SelectingUser, Event.AddUser) -> Step<State.AddingUser, PickUserOutput> {
	override fun invoke(state: State.SelectingUser, it: Event.AddUser): Step<State.AddingUser, PickUserOutput> = advance(State.AddingUser(selectingUserState = state))
}
