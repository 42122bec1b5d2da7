/*
 * Holds an immutable snapshot of the add-or-edit-user form: the store number, an optional existing
 * user, four entered text fields, a saving flag and an optional timestamped failure.
 */
package com.bridabex.nomeMp.flows.addUserFlow

import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.utils.TimestampedEvent

data class AddUserState(
    val storeNumber: String,
    val user: User?,
    val firstName: String,
    val lastName: String,
    val employeeId: String,
    val pin: String,
    private val isRemoved: Boolean = false,
    val isSaving: Boolean = false,
    val failure: TimestampedEvent? = null,
    private val successAddEditUser: Boolean = false
)
