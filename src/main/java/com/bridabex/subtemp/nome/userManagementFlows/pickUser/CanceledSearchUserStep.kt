/*
 * Cancelling a search stays in user selection but resets searchText to an empty string, while copy
 * keeps every other field of the selection state.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance

internal object CanceledSearchUserStep : (State.SelectingUser, Event.CanceledSearchUser) -> Step<State.SelectingUser, PickUserOutput> {
	override fun invoke(state: State.SelectingUser, it: Event.CanceledSearchUser): Step<State.SelectingUser, PickUserOutput> = advance(state.copy(searchText = ""))
}
