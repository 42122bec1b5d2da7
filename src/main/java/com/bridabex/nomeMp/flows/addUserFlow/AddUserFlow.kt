/*
 * Runs the add/edit user flow as a state machine. initialState seeds an AddUserState from
 * AddUserInput, and stepper folds each AddUserEvent into a new state or ends the flow with an
 * AddUserOutput. feedbacks supplies the one side effect, which performs the save. A save click
 * sets isSaving, so select returns the state and the use case runs. Its SaveCompleted event then
 * either ends the flow with the saved user or clears isSaving and records a timestamped failure.
 */
package com.bridabex.nomeMp.flows.addUserFlow

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.nomeMp.utils.KResult
import com.bridabex.nomeMp.utils.ReactFeedbackCallback
import com.bridabex.nomeMp.utils.TimestampedEvent

// Saves the user whenever the state is in saving mode and reports the result back as an event.
private fun attemptToAddEditUser(): ReactFeedbackCallback<AddUserState, AddUserState, AddUserEvent> =
    ReactFeedbackCallback(
        select = { state -> if (state.isSaving) state else null },
        eem = { state, emit ->
            emit(AddUserEvent.SaveCompleted(UserUseCase.createOrUpdateUser(
                state.firstName, state.lastName, state.storeNumber, state.employeeId, state.user?.id, state.pin
            )))
        }
    )

/**
 * Only the save feedback is listed, and it acts only on states where isSaving is true.
 */
fun feedbacks(): List<ReactFeedbackCallback<AddUserState, AddUserState, AddUserEvent>> =
    listOf(
        attemptToAddEditUser()
    )

/**
 * Field events only copy the new value into the state and do no validation.
 */
fun stepper(
    state: AddUserState,
    event: AddUserEvent
): Step<AddUserState, AddUserOutput> =
    when (event) {
        is AddUserEvent.EnteredFirstName -> advance(
            state.copy(firstName = event.firstName)
        )
        is AddUserEvent.EnteredLastName -> advance(
            state.copy(lastName = event.lastName)
        )
        is AddUserEvent.EnteredEmployeeId -> advance(
            state.copy(employeeId = event.employeeId)
        )
        is AddUserEvent.EnteredPin -> advance(
            state.copy(pin = event.pin)
        )
        // The save starts here, because select returns non-null only while isSaving is true. A
        // failed save sets the flag back to false, so a later click retries.
        AddUserEvent.SaveUserClicked -> advance(
            state.copy(isSaving = true)
        )
        // Ends the flow with Abort without checking isSaving, so cancelling is possible even while
        // a save is running.
        AddUserEvent.CancelSaveUserClicked -> endFlowWith(
            AddUserOutput.Abort
        )
        is AddUserEvent.SaveCompleted -> when (event.result) {
            is KResult.Success -> endFlowWith(AddUserOutput.AddedEditedUser(event.result.obj))
            is KResult.Failure -> advance(
                state.copy(isSaving = false, failure = TimestampedEvent(event.result.error)
            ))
        }
    }

/**
 * With a null editedUser every text field starts empty. When editing, the fields are prefilled,
 * and user's id is later passed to the save.
 */
fun initialState(input: AddUserInput): AddUserState =
    AddUserState(
        storeNumber = input.storeNumber,
        user = input.editedUser,
        firstName = input.editedUser?.firstName ?: "",
        lastName = input.editedUser?.lastName ?: "",
        employeeId = input.editedUser?.employeeId ?: "",
        pin = input.editedUser?.pin ?: ""
    )
