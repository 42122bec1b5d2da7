package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.data.User

sealed class State {

    data class SelectingUser(
        val input: Input,
        val searchText: String
    ) : State()

    /**
     * The add-user flow runs over the list; the list's state comes back when it is aborted.
     */
    data class AddingUser(
        val selectingUserState: SelectingUser
    ) : State()

    /**
     * The PIN of [selectedUser] is typed; the list's state is kept to go back to.
     */
    data class EnteringPin(
        val input: Input,
        val selectedUser: User,
        val pin: String,
        val isSigningInUser: Boolean,
        val selectingUserState: SelectingUser,
        val signInErrorMessage: String? = null
    ) : State()
}
