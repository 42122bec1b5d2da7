/*
 * Runs a change-PIN flow as a state machine in which the stepper maps each state and event to the
 * next state, and the feedback performs the save itself. Reaching SavingPinChange triggers
 * UserUseCase.changePin, whose result comes back as SaveCompleted for the stepper to handle.
 * initialState starts every flow at PickingUser.
 */
package com.bridabex.nomeMp.flows.users.changePin

import com.sysalor.flow.core.StepperFactory
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlow
import com.bridabex.sysaLorUtils.Feedbacks
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.nomeMp.utils.KResult

/**
 * The first lambda reacts only to SavingPinChange, with null meaning no reaction, and the second
 * saves using that state's user and pins, wrapping the KResult in SaveCompleted.
 */
private fun attemptToChangePin() = Feedbacks.Reaction<ChangePinState, ChangePinState.SavingPinChange, ChangePinEvent>(
    { state -> if (state is ChangePinState.SavingPinChange) state else null },
    { change ->
        val result = UserUseCase.changePin(change.user, change.currentPin, change.newPin)
        ChangePinEvent.SaveCompleted(result)
    }
)

fun changePinStepper() = StepperFactory.create<ChangePinState, ChangePinEvent, Unit> {
    state<ChangePinState.PickingUser> {
        on<ChangePinEvent.PickedUser> { event ->
            advance(ChangePinState.ChangingPin(event.user))
        }
        on<ChangePinEvent.CancelClicked> {
            endFlow()
        }
    }

    state<ChangePinState.ChangingPin> {
        on<ChangePinEvent.SaveClicked> { event ->
            advance(ChangePinState.SavingPinChange(user, event.currentPin, event.newPin))
        }
        on<ChangePinEvent.CancelClicked> {
            endFlow()
        }
    }

    state<ChangePinState.SavingPinChange> {
        // A KResult.Success result ends the flow. A KResult.Failure result shows its error, and dismissing it returns to
        // ChangingPin for the same user so the pins can be entered again.
        on<ChangePinEvent.SaveCompleted> { event ->
            when (val result = event.result) {
                is KResult.Success -> endFlow()
                is KResult.Failure -> advance(ChangePinState.ShowingErrorMessage(user, "Warning", result.error))
            }
        }
    }

    state<ChangePinState.ShowingErrorMessage> {
        on<ChangePinEvent.ErrorMessageDismissed> {
            advance(ChangePinState.ChangingPin(user))
        }
    }
}

fun changePinFeedbacks() = listOf(
    attemptToChangePin()
)

/**
 * The store number is kept in PickingUser.
 */
fun initialState(storeNumber: String) = ChangePinState.PickingUser(storeNumber)
