/*
 * Holds the display data for one user row: a formatted name, optional pick, edit and delete
 * events, and flags for showing the check mark and the edit option.
 */
package com.bridabex.nomeMp.flows.users.utilities

import com.bridabex.nomeMp.data.User

data class RowUserViewModel(
    private val user: User,
    val onClickEvent: Event.PickedUser? = null,
    val onEditEvent: Event? = null,
    val onDeleteEvent: Event? = null,
    val checkVisible: Boolean,
) {
    sealed class Event {
        data class PickedUser(val user: User) : Event()
        data class EditedUser(val user: User) : Event()
        data class DeletedUser(val user: User) : Event()
    }

    /**
     * Example: first name Ann, last name Lee and employeeId "42" give "Ann Lee - 42"; a null or
     * empty id gives "Ann Lee".
     */
    val userName: String
        get() = "${user.firstName} ${user.lastName}${user.employeeId?.takeIf { it.isNotEmpty() }?.let { " - $it" } ?: ""}"

    val isEditOptionVisible: Boolean

    init {
        // The edit option shows only when an edit event was supplied.
        isEditOptionVisible = onEditEvent != null
    }
}
