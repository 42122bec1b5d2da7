/*
 * Applies a search event by replacing the search text in the SelectingUser state.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance

/**
 * The return type is narrowed to SelectingUser, because searching never leaves the selecting
 * state.
 */
internal object SearchUserStep : (State.SelectingUser, Event.SearchUser) -> Step<State.SelectingUser, PickUserOutput> {
    override fun invoke(
        selecting: State.SelectingUser,
        event: Event.SearchUser
    ): Step<State.SelectingUser, PickUserOutput> =
        advance(selecting.copy(searchText = event.searchText))
}
