/*
 * Holds the flow's transition function and its save feedback. Text events only update fields. A
 * save click sets isSaving, which makes the feedback call the user use case and emit
 * SaveCompleted. Success or cancel ends the flow, while failure clears isSaving and keeps the
 * error in state.
 */
@file:JvmName("AddEditUserFlowKt")

package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.react
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.nomeMp.utils.KResult
import com.bridabex.subtemp.rxfeedback.TimestampedFailure
import com.bridabex.subtemp.utilities.EntityManager
import io.reactivex.Observable

fun stepper(oldState: State, event: Event): Step<State, AddUserOutput> {
    return when (event) {
        is Event.EnteredFirstName -> advance(oldState.copy(firstName = event.firstName))
        is Event.EnteredLastName -> advance(oldState.copy(lastName = event.lastName))
        is Event.EnteredEmployeeId -> advance(oldState.copy(employeeId = event.employeeId))
        // Setting this flag is what starts the save, because attemptToAddEditUser reacts to any
        // state where it is true.
        Event.SaveUserClicked -> advance(oldState.copy(isSaving = true))
        Event.CancelSaveUserClicked -> endFlowWith(AddUserOutput.Abort)
        is Event.SaveCompleted -> when (val result = event.result) {
            is KResult.Success -> endFlowWith(AddUserOutput.AddedEditedUser(result.obj))
            is KResult.Failure -> advance(oldState.copy(isSaving = false, failure = TimestampedFailure(result.error)))
        }
    }
}

fun attemptToAddEditUser(): (ObservableSchedulerContext<State>) -> Observable<Event> {
    return react(
        { state: State ->
            if (state.isSaving) {
                state
            } else {
                null
            }
        },
        { query: State ->
            val result = UserUseCase.createOrUpdateUser(
                query.firstName,
                query.lastName,
                EntityManager.currentStore().number,
                query.employeeId,
                query.user?.id
            )
            // The use case result is wrapped as one SaveCompleted event, which the stepper handles
            // for both success and failure.
            Observable.just<Event>(Event.SaveCompleted(result))
        }
    )
}
