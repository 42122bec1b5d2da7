package com.bridabex.nomeMp.flows.addUserFlow

import com.sysalor.flow.core.j
import com.sysalor.flow.core.k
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
 * The only feedback is the save, which runs only while isSaving is true.
 */
fun feedbacks(): List<ReactFeedbackCallback<AddUserState, AddUserState, AddUserEvent>> =
    listOf(
        attemptToAddEditUser()
    )

/**
 * Each text event overwrites one field. A successful save ends the flow with the saved user.
 */
fun stepper(
    state: AddUserState,
    event: AddUserEvent
): j<AddUserState, AddUserOutput> =
    when (event) {
        is AddUserEvent.EnteredFirstName -> k.advance(
            state.copy(firstName = event.firstName)
        )
        is AddUserEvent.EnteredLastName -> k.advance(
            state.copy(lastName = event.lastName)
        )
        is AddUserEvent.EnteredEmployeeId -> k.advance(
            state.copy(employeeId = event.employeeId)
        )
        is AddUserEvent.EnteredPin -> k.advance(
            state.copy(pin = event.pin)
        )
        // Setting isSaving lets the save feedback select this state and run the save. A failed
        // SaveCompleted clears it again so a later click can retry.
        AddUserEvent.SaveUserClicked -> k.advance(
            state.copy(isSaving = true)
        )
        // Ends the flow with Abort without saving or changing isSaving.
        AddUserEvent.CancelSaveUserClicked -> k.endFlowWith(
            AddUserOutput.Abort
        )
        is AddUserEvent.SaveCompleted -> when (event.result) {
            is KResult.Success -> k.endFlowWith(AddUserOutput.AddedEditedUser(event.result.obj))
            is KResult.Failure -> k.advance(
                state.copy(isSaving = false, failure = TimestampedEvent(event.result.error)
            ))
        }
    }

/**
 * With no edited user, every field starts empty and user stays null, so the save gets a null id.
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
