/*
 * Derives display values for the user-selection screen from a SelectingUser state and passes user
 * actions to the sink callback. Every derived property is a getter, so each read recomputes it
 * from the state.
 */
package com.bridabex.nomeMp.flows.users.pickUser

import com.bridabex.nomeMp.data.addUserAllowedWithoutAuthenticatedUser
import com.bridabex.nomeMp.flows.users.SearchableViewModel
import com.bridabex.nomeMp.flows.users.utilities.RowUserViewModel
import com.bridabex.nomeMp.flows.users.utilities.usersComparator

data class PickUserViewModel(
    private val state: PickUserState.SelectingUser,
    val sink: (PickUserEvent) -> Unit
) : SearchableViewModel {

    override val searchText get() = state.searchText

    val userRows: List<RowUserViewModel> get() {
        val searchText = state.searchText
        // Non-null only in SwitchUser mode; otherwise nothing is excluded or pinned below.
        val currentUser = (state.input.mode as? PickUserInput.Mode.SwitchUser)?.currentUser

        val sortedUsers = state.input.usersList
            .filterNot { it.id == currentUser?.id }
            .sortedWith(usersComparator)

        //default
        var users =  listOfNotNull(currentUser) + sortedUsers

        //search filter
        if (searchText != "") {
            // Case-insensitive substring match on first or last name, so "an" keeps Ann and Dan;
            // the pinned current user is dropped if it does not match.
            users = users.filter { user ->
                user.firstName.contains(searchText, true) ||
                user.lastName.contains(searchText, true)
            }
        }

        //map to row view models
        return users.map { user ->
            RowUserViewModel(
                user,
                RowUserViewModel.Event.PickedUser(user),
                null,
                null,
                user.id == currentUser?.id,
            )
        }
    }

    val isActionBarGone: Boolean get() =
        state.input.mode is PickUserInput.Mode.SignIn

    /**
     * SwitchUser shows the button only when both the mode flag and
     * addUserAllowedWithoutAuthenticatedUser() are true; SignIn always hides it.
     */
    val isAddUserButtonGone: Boolean get() = when (state.input.mode) {
        is PickUserInput.Mode.SwitchUser ->
            !(state.input.mode.addUserAllowed && addUserAllowedWithoutAuthenticatedUser())
        is PickUserInput.Mode.SignIn -> true
    }

    override val isSearchCancelButtonVisible: Boolean get() =
        state.searchText.isNotEmpty()
}
