/*
 * Builds the sign-in flow's transitions, naming for each state the events it acts on and the state
 * that follows. Every state carries the serial number, so a retry can always start again from
 * LoadingTerminalInfo. Errors during registration send the user back to the form they came from,
 * with the message in a TimestampedFailure. Failures after registration, and dismissed error
 * alerts, reload the terminal info, so the way in is decided afresh.
 */
@file:JvmName("NomeSignInStepperKt")

package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.StepperFactory
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.PickUserOutput
import com.bridabex.subtemp.rxfeedback.TimestampedFailure

/**
 * Exposes NomeSignInFlow through a plain function, which Java callers reach on
 * NomeSignInStepperKt.
 */
fun getNomeSignInFlow(): Flow<Unit, State, Event, NomeSignInOutput, Any> = NomeSignInFlow

/**
 * Terminal info decides the way in: registration (account code, then location), picking a user,
 * or no login. Every way ends in the licence check and the configuration load.
 */
fun stepper(): (State, Event) -> Step<State, NomeSignInOutput> = StepperFactory.create<State, Event, NomeSignInOutput> {

    // A terminal whose user list comes back empty goes to a screen that offers a reload, rather
    // than to a picker with no one in it.
    state<State.LoadingTerminalInfo> {
        on<Event.TerminalInfoLoaded> { event ->
            when (val response = event.terminalInfoResponse) {
                TerminalInfoResponse.NoLogin -> advance(State.AuthenticatingNoLogIn(serialNumber))
                is TerminalInfoResponse.TerminalWithUsers ->
                    if (response.users.isEmpty()) advance(State.ShowingTerminalWithNoUsers(serialNumber))
                    else advance(State.PickingUser(serialNumber, response.users))
                is TerminalInfoResponse.TerminalNotRegistered -> advance(State.EnteringAccountCode(serialNumber))
                // A terminal that lost its location is registered again, telling why.
                is TerminalInfoResponse.TerminalNoLocation ->
                    advance(State.EnteringAccountCode(serialNumber, TimestampedFailure(response.errorMessage)))
            }
        }
        on<Event.LoadingTerminalInfoFailed> { event ->
            advance(State.FailedToLoadTerminalInfo(serialNumber, event.errorMessage))
        }
    }

    // Dismissing the error alert tries the load again.
    state<State.FailedToLoadTerminalInfo> {
        on<Event.LoadingTerminalInfoErrorAlertDismissed> { advance(State.LoadingTerminalInfo(serialNumber)) }
    }

    // The code is trimmed first, so " AB12 " is verified as "AB12".
    state<State.EnteringAccountCode> {
        on<Event.SubmitAccountCodeClicked> { event ->
            advance(State.VerifyingAccountCode(serialNumber, event.accountCode.trim()))
        }
    }

    state<State.VerifyingAccountCode> {
        // The serial number and code come from the event, which the verifying feedback filled in
        // from this same state.
        on<Event.VerifyAccountCodeSucceeded> { event ->
            advance(State.EnteringLocationCode(event.serialNumber, event.accountCode, event.accountName))
        }
        on<Event.VerifyAccountCodeFailed> { event ->
            advance(State.EnteringAccountCode(serialNumber, TimestampedFailure(event.errorMessage)))
        }
    }

    // Both location fields are trimmed. Going back reopens the account code form with no error
    // shown.
    state<State.EnteringLocationCode> {
        on<Event.RegisterClicked> { event ->
            advance(
                State.RegisteringDevice(
                    serialNumber, accountCode, accountName,
                    event.locationNumber.trim(), event.locationCode.trim()
                )
            )
        }
        on<Event.EnteringLocationCodeAborted> { advance(State.EnteringAccountCode(serialNumber)) }
    }

    // A failure keeps the verified account code and name, so the user only has to enter the
    // location again.
    state<State.RegisteringDevice> {
        // The registered terminal's info now names its users.
        on<Event.RegisterDeviceSucceeded> { advance(State.LoadingTerminalInfo(serialNumber)) }
        on<Event.RegisterDeviceFailed> { event ->
            advance(State.EnteringLocationCode(serialNumber, accountCode, accountName, TimestampedFailure(event.errorMessage)))
        }
    }

    // Only PickedSignedInUser carries the store and the user that the licence check needs.
    state<State.PickingUser> {
        on<Event.AuthenticatingUserFlowCompleted> { event ->
            when (val output = event.pickUserOutput) {
                is PickUserOutput.PickedSignedInUser ->
                    advance(State.CheckingLicenseAgreement(serialNumber, output.posStore, output.user))
                // Aborting the picker ends the whole sign-in, not just the picking.
                PickUserOutput.Aborted -> endFlowWith(NomeSignInOutput.Aborted)
                // Only a signed-in user gets past the sign-in.
                is PickUserOutput.PickedUser -> advance(this)
            }
        }
    }

    // The user may reload the list, for example after users were added on the portal, or cancel
    // the sign-in.
    state<State.ShowingTerminalWithNoUsers> {
        on<Event.ReloadTerminalUsersClicked> { advance(State.LoadingTerminalInfo(serialNumber)) }
        on<Event.TerminalWithNoUsersAlertCanceled> { endFlowWith(NomeSignInOutput.Aborted) }
    }

    // A no-login terminal reaches the licence check with the store from the event and no selected
    // user.
    state<State.AuthenticatingNoLogIn> {
        on<Event.AuthenticatingNoLogInSucceeded> { event ->
            advance(State.CheckingLicenseAgreement(serialNumber, event.store, null))
        }
        on<Event.AuthenticatingNoLogInFailed> { event ->
            advance(State.FailedToAuthenticateNoLogIn(serialNumber, event.errorMessage))
        }
    }

    // After this failure the terminal info is loaded again, because it may have changed.
    state<State.FailedToAuthenticateNoLogIn> {
        on<Event.AuthenticatingNoLogInAlertErrorDismissed> { advance(State.LoadingTerminalInfo(serialNumber)) }
    }

    // The selected user, which is null for no login, is carried through to the configuration load.
    state<State.CheckingLicenseAgreement> {
        // Not accepting the licence signs the terminal out.
        on<Event.CheckedLicenseAgreement> { event ->
            if (event.verified) advance(State.UpdatingConfiguration(serialNumber, store, selectedUser))
            else endFlowWith(NomeSignInOutput.Aborted)
        }
    }

    // A failed configuration load reloads the terminal info, so the way in is decided again.
    state<State.UpdatingConfiguration> {
        on<Event.UpdatingConfigurationFailed> { advance(State.LoadingTerminalInfo(serialNumber)) }
    }
}
