/*
 * The events of the pick user flow: searching and picking a user, adding one, typing a PIN on the
 * keypad, and the sign-in's result and failure alert.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.flows.users.addUser.AddUserOutput
import com.bridabex.subtemp.realm.pojos.Store

sealed class Event {
    data class SearchUser(val searchText: String) : Event()
    object CanceledSearchUser : Event()
    data class PickedUser(val user: User) : Event()
    object AbortFlow : Event()
    object AddUser : Event()
    data class AddingEditingUserFlowCompleted(val addUserOutput: AddUserOutput) : Event()
    /**
     * One key title per tap, as KeypadAdapter passes it, the delete key's title included.
     */
    data class KeypadClicked(val enteredCharacter: String) : Event()
    object CanceledEnteringPin : Event()
    object SignInClicked : Event()
    /**
     * Carries the store the user signed in to.
     */
    data class SignInUserSucceeded(val store: Store) : Event()
    data class FailedToSignInUser(val errorMessage: String) : Event()
    object SignInFailureAlertDismissed : Event()
}
