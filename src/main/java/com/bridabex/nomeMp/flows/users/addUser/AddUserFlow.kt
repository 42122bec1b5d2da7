/*
 * Drives the add/edit user flow: initialState builds the first state from AddUserInput, stepper
 * folds each event into a new state or ends the flow, and a feedback performs the save. Clicking
 * save sets isSaving, the feedback matches that state and sends SaveCompleted, and stepper then
 * ends with the saved user or clears isSaving and stores the error with a timestamp for the
 * screen's failure toast.
 */
package com.bridabex.nomeMp.flows.users.addUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith
import com.bridabex.sysaLorUtils.Feedbacks
import com.bridabex.nomeMp.data.availableRoles
import com.bridabex.nomeMp.data.getDefaultRole
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.nomeMp.utils.TimestampedEvent
import com.bridabex.nomeMp.utils.KResult

// Saves the user while the state is in saving mode
private fun attemptToAddEditUserFeedback() =
    Feedbacks.Feedback<AddUserState, AddUserState, AddUserEvent>(
        { state -> state.takeIf { it.isSaving } },
        feedbackEffect@{ state ->
            val result = UserUseCase.createOrUpdateUser(
                userFirstName = state.firstName,
                userLastName = state.lastName,
                storeNumber = state.storeNumber,
                employeeId = state.employeeId,
                pin = state.pin,
                role = state.role,
                userContext = state.userOperationContext,
                id = state.user?.id
            )
            // The result is not applied here; it goes back through stepper as an event, and id is
            // null when adding a new user.
            return@feedbackEffect AddUserEvent.SaveCompleted(result)
        })

fun addUserFeedbacks() = listOf(
    attemptToAddEditUserFeedback(),
)

/**
 * A non-null editedUser means editing, so fields are prefilled from it; otherwise they start blank
 * with the store's default role. Roles are sorted by name, which fixes the popup order.
 */
fun initialState(input: AddUserInput) =
    AddUserState(
        currentUser = input.currentUser,
        isMasterAccessCode = input.isMasterAccessCode,
        storeNumber = input.storeNumber,
        user = input.editedUser,
        firstName = input.editedUser?.firstName ?: "",
        lastName = input.editedUser?.lastName ?: "",
        employeeId = input.editedUser?.employeeId ?: "",
        role = input.editedUser?.let { UserUseCase.getRole(it) }
            ?: getDefaultRole(input.storeNumber),
        availableRoles = availableRoles(input.storeNumber).sortedBy { it.name },
        pin = input.editedUser?.pin ?: ""
    )

fun stepper(state: AddUserState, event: AddUserEvent): Step<AddUserState, AddUserOutput> = when (event) {
    is AddUserEvent.EnteredFirstName -> advance(state.copy(firstName = event.firstName))
    is AddUserEvent.EnteredLastName -> advance(state.copy(lastName = event.lastName))
    is AddUserEvent.EnteredEmployeeId -> advance(state.copy(employeeId = event.employeeId))
    is AddUserEvent.EnteredPin -> advance(state.copy(pin = event.pin))
    is AddUserEvent.RoleChanged -> advance(state.copy(role = event.role))
    // Ends the flow without saving, whether or not a save is in progress.
    AddUserEvent.CancelSaveUserClicked -> endFlowWith(AddUserOutput.Abort)
    AddUserEvent.SaveUserClicked -> advance(state.copy(isSaving = true))
    is AddUserEvent.SaveCompleted -> when (event.result) {
        is KResult.Success -> endFlowWith(
            AddUserOutput.AddedEditedUser(
                event.result.obj
            )
        )

        is KResult.Failure -> advance(state.copy(isSaving = false, failure = TimestampedEvent(event.result.error)))
    }
}
