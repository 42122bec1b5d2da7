/*
 * Drives the add/edit user form as a flow. The stepper turns events into new states, the save
 * feedback runs the save, and each state is rendered as a modal screen built from the state and
 * the flow's sink.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ViewModal

object AddEditUserFlow : Flow<AddUserInput, State, Event, AddUserOutput, Modal>(
    stepper = ::stepper,
    feedbacks = listOf(
        attemptToAddEditUser()
    )
) {
    /**
     * A null editedUser starts an empty form for adding a user. Otherwise the fields are prefilled
     * from that user, so the same flow also edits.
     */
    override fun initialState(input: AddUserInput): State {
        val user = input.editedUser
        return State(
            user = input.editedUser,
            firstName = user?.firstName ?: "",
            lastName = user?.lastName ?: "",
            employeeId = user?.employeeId ?: ""
        )
    }

    override fun render(state: State, context: RenderingContext): Modal {
        return ViewModal(AddEditUserViewModel(state, sink()))
    }
}
