/*
 * Holds the add-or-edit user form's inputs, role choices, save progress and failure as one
 * immutable data class value.
 */
package com.bridabex.nomeMp.flows.users.addUser

import com.bridabex.nomeMp.data.Role
import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.data.UserOperationContext
import com.bridabex.nomeMp.utils.TimestampedEvent

data class AddUserState(
    val currentUser: User?,
    private val isMasterAccessCode: Boolean,

    val storeNumber: String,

    val user: User?,
    val firstName: String,
    val lastName: String,
    val employeeId: String,
    val role: Role?,
    val availableRoles: List<Role>,
    val pin: String,

    private val isRemoved: Boolean = false,
    val isSaving: Boolean = false,
    val failure: TimestampedEvent? = null,
    private val successAddEditUser: Boolean = false,
) {
    /**
     * Built anew on each read from the current user and the private master-access-code flag, so it
     * always matches those two fields.
     */
    val userOperationContext get() = UserOperationContext(currentUser, isMasterAccessCode)
}
