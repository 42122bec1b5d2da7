/*
 * Exposes the names, employee id and failure event of an AddUserState for display, and sink sends
 * AddUserEvents back into the flow.
 */
package com.bridabex.nomeMp.flows.addUserFlow

import com.bridabex.nomeMp.utils.TimestampedEvent

data class AddEditUserViewModel(
    private val state: AddUserState,
    val sink: (AddUserEvent) -> Unit
) {
    val userFirstName = state.firstName
    val userLastName = state.lastName
    val employeeId = state.employeeId
    private val pin = state.pin
    val failureToast: TimestampedEvent? = state.failure
}
