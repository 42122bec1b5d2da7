/*
 * Lists every input the add/edit user stepper reacts to: field edits, a role choice, save and
 * cancel clicks, and the save result the feedback sends back.
 */
package com.bridabex.nomeMp.flows.users.addUser

import com.bridabex.nomeMp.data.Role
import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.utils.KResult

sealed class AddUserEvent {
    data class EnteredFirstName(val firstName: String) : AddUserEvent()
    data class EnteredLastName(val lastName: String) : AddUserEvent()
    data class EnteredEmployeeId(val employeeId: String) : AddUserEvent()
    data class EnteredPin(val pin: String) : AddUserEvent()
    data class RoleChanged(val role: Role) : AddUserEvent()
    /**
     * Only sets isSaving, which starts the save feedback.
     */
    object SaveUserClicked : AddUserEvent()
    object CancelSaveUserClicked : AddUserEvent()
    /**
     * In the stepper, Success carries the saved user and Failure carries an error message.
     */
    data class SaveCompleted(val result: KResult<User, String>) : AddUserEvent()
}
