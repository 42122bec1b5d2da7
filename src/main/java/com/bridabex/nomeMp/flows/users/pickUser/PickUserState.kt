/*
 * Models the pick-user screen as a sealed set of three states: choosing from a searchable user
 * list, adding a user, or entering a PIN for a chosen user. AddingUser and EnteringPin each keep a
 * SelectingUser snapshot alongside their own data.
 */
package com.bridabex.nomeMp.flows.users.pickUser

import com.bridabex.nomeMp.data.User

sealed class PickUserState {

    data class SelectingUser(
        val input: PickUserInput,
        val searchText: String,
        val isSearching: Boolean = false,
    ) : PickUserState()

    data class AddingUser(
        val selectingUserState: SelectingUser
    ) : PickUserState()

    /**
     * pin holds the typed text; sign-in starts idle with no error message.
     */
    data class EnteringPin(
        val input: PickUserInput,
        val selectedUser: User,
        val pin: String,
        val isSigningInUser: Boolean = false,
        val signInErrorMessage: String? = null,
        val selectingUserState: SelectingUser,
    ) : PickUserState()
}
