/*
 * Defines the closed set of events fed to the pick user flow, covering search, picking or adding a
 * user, keypad input, sign-in results and cancellation, so a `when` over them can be exhaustive.
 */
package com.bridabex.nomeMp.flows.users.pickUser

import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.flows.users.addUser.AddUserOutput

/**
 * Events of the pick user flow.
 */
sealed class PickUserEvent {

    /**
     * Event emitted when the search text changes.
     */
    data class SearchUser(val searchText: String) : PickUserEvent()

    data class PickedUser(val user: User) : PickUserEvent()
    object CanceledEnteringPin : PickUserEvent()
    object AbortFlow : PickUserEvent()
    object CanceledSearchUser : PickUserEvent()
    object AddUser : PickUserEvent()
    data class AddingEditingUserFlowCompleted(val addUserOutput: AddUserOutput) : PickUserEvent()
    /**
     * Keypad presses arrive as strings, so the CLR and DEL constants can travel in the same field
     * as ordinary characters.
     */
    data class KeypadClicked(val enteredCharacter: String) : PickUserEvent() {
        companion object {
            const val CLEAR_STRING = "CLR"
            const val DEL_STRING = "DEL"
        }
    }
    
    object SignInClicked : PickUserEvent()

    /**
     * A successful sign-in carries the store number.
     */
    data class SignInUserSucceeded(val storeNumber: String) : PickUserEvent()

	object ValidateUserSucceeded : PickUserEvent()

    data class FailedToSignInUser(val errorMessage: String) : PickUserEvent()

    object SignInFailureAlertDismissed : PickUserEvent()
}
