/*
 * Lists the inputs the add/edit user flow reacts to: field edits, save and cancel clicks, and the
 * result of a save.
 */
package com.bridabex.nomeMp.flows.addUserFlow

import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.utils.KResult

sealed class AddUserEvent {
    data class EnteredFirstName(val firstName: String): AddUserEvent()
    data class EnteredLastName(val lastName: String): AddUserEvent()
    data class EnteredEmployeeId(val employeeId: String): AddUserEvent()
    data class EnteredPin(private var _pin: String? = null): AddUserEvent() {
        val pin: String?
            get() = _pin

        /**
         * Prints the value under the name pin instead of the backing property _pin.
         */
        override fun toString(): String = "EnteredPin(pin=$_pin)"
    }
    object SaveUserClicked: AddUserEvent()
    object CancelSaveUserClicked: AddUserEvent()
    /**
     * Emitted by the save feedback; stepper ends the flow on Success and re-enables editing on
     * Failure.
     */
    data class SaveCompleted(val result: KResult<User, String>): AddUserEvent()
}
