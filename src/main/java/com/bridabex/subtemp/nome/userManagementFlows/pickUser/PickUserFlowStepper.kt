/*
 * Lists the pick user flow's transitions as reusable step objects, one per event, grouped by
 * state. Choosing a user, adding one and entering the PIN each have their own state. Some steps
 * are wrapped in generic PickUserFlowOn adapters typed to the state they serve.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.StepperBuilder
import com.sysalor.flow.core.advance

/**
 * The pick user flow's transitions, state by state, made of its step objects.
 */
class PickUserFlowStepper : (StepperBuilder<State, Event, PickUserOutput>) -> Unit {

    /**
     * Fills in the builder it is given, so an instance can be passed wherever a stepper builder
     * block is expected.
     */
    override fun invoke(builder: StepperBuilder<State, Event, PickUserOutput>) = with(builder) {

        state<State.SelectingUser> {
            on<Event.SearchUser>(PickUserFlowOnSearchUser<State.SelectingUser>(SearchUserStep))
            on<Event.CanceledSearchUser>(CanceledSearchUserStep)
            on<Event.PickedUser>(PickedUserStep)
            on<Event.AddUser>(AddUserStep)
            on<Event.AbortFlow>(AbortFlowStep)
        }

        state<State.AddingUser> {
            on<Event.AddingEditingUserFlowCompleted>(AddingEditingUserCompletedStep)
        }

        state<State.EnteringPin> {
            on<Event.KeypadClicked>(KeypadClickedStep)
            on<Event.CanceledEnteringPin>(CanceledEnteringPinStep)
            on<Event.SignInClicked>(SignInClickedStep)
            on<Event.SignInUserSucceeded>(PickUserFlowOnSignInUserSucceeded<State.EnteringPin>(SignInUserSucceededStep))
            on<Event.FailedToSignInUser>(PickUserFlowOnFailedToSignInUser<State.EnteringPin>(FailedToSignInUserStep))
            // Dismissing the alert only clears the error message; the picked user, the PIN typed
            // so far and the other fields of EnteringPin stay as they were.
            on<Event.SignInFailureAlertDismissed>(
                PickUserFlowOnSignInFailureAlertDismissed<State.EnteringPin> { advance(copy(signInErrorMessage = null)) }
            )
        }
    }
}
