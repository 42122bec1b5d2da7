/*
 * Runs the sign-in sequence as a state machine: the base Flow gets a stepper and four feedbacks,
 * and starts in LoadingTerminalInfo. render turns each State into a content screen plus an
 * optional modal, which is a progress spinner, an alert, or a nested child flow. Button clicks in
 * alerts and the results of PickUserFlow and LicenseAgreementFlow come back as Events through
 * send. The only complete call here comes after UpdateConfigFlow reports success, and it returns
 * the chosen store.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.sysalor.flow.ui.core.modals.ModalSize
import com.sysalor.flow.ui.core.modals.ViewModal
import com.bridabex.nomeMp.useCase.UserSessionUseCase
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.loadconfiguration.flow.UpdateConfigFlow
import com.bridabex.subtemp.loadconfiguration.flow.UpdateConfigFlowInput
import com.bridabex.subtemp.nome.useCases.TerminalUseCase
import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration.EnteringAccountCodeViewModel
import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration.EnteringLocationCodeViewModel
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.Input
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.Mode
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.PickUserFlow
import com.bridabex.subtemp.rxfeedback.ProgressModal
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.signinviews.licenseAgreement.LicenseAgreementFlow
import com.bridabex.subtemp.signinviews.licenseAgreement.StoreNumbers
import com.bridabex.subtemp.utilities.sysaLor.DefaultEmptyViewModel

object NomeSignInFlow : Flow<Unit, State, Event, NomeSignInOutput, Any>(
    stepper(),
    feedbacks = listOf(
        getTerminalInfoFeedback(),
        authenticatingNoLoginTerminal(),
        verifyAccountCode(),
        registeringDevice()
    )
){
    /**
     * The serial number is read once, when the flow starts, and carried in the state. The first
     * render shows the terminal-info progress modal.
     */
    override fun initialState(input: Unit): State = State.LoadingTerminalInfo(serialNumber =TerminalUseCase.getSerialNumber())

    override fun render(state: State, context: RenderingContext): Any {
        // Only the two code-entry states get a real content view, and both receive sink so user
        // input returns as events. Every other state shows DefaultEmptyViewModel behind its modal.
        val screenOfContent = when(state){
            is State.EnteringAccountCode ->EnteringAccountCodeViewModel(state,sink)
            is State.EnteringLocationCode ->EnteringLocationCodeViewModel(state,sink)
            else -> DefaultEmptyViewModel()
        }

        // This when is an expression with no else branch, so every State subtype must be handled.
        // Adding a new state means adding a branch here.
        val modalOfContent: Modal? = when(state){
            is State.EnteringAccountCode ->{ null }
            is State.LoadingTerminalInfo ->{
                ProgressModal(getString(R.string.loading_terminal_info))
            }
            is State.FailedToLoadTerminalInfo ->{
                showLoadingTerminalErrorAlert(state.errorMessage)
            }
            is State.VerifyingAccountCode ->{
                ProgressModal(getString(R.string.loading_))
            }
            is State.EnteringLocationCode ->{ null}
            is State.RegisteringDevice ->{
                ProgressModal(getString(R.string.loading_))
            }
            is State.PickingUser ->{
                // The child picker runs in SignIn mode with this terminal's serial number and the
                // users already in the state. Whatever it outputs is wrapped in
                // AuthenticatingUserFlowCompleted for the stepper.
                val pickUserScreen = context.renderChild(
                    Input(Mode.SignIn, state.serialNumber, null, state.users),
                    PickUserFlow
                ){ pickUserOutput ->
                    send(Event.AuthenticatingUserFlowCompleted(pickUserOutput))
                }
                // The picker's screen is shown as a modal sized by the percentages 90 and 95.
                ViewModal(pickUserScreen, ModalSize.Percentage(90), ModalSize.Percentage(95))
            }
            is State.AuthenticatingNoLogIn ->{
                ProgressModal(getString(R.string.signing_in_))
            }
            is State.FailedToAuthenticateNoLogIn ->{
                showAuthenticatingErrorAlert(state.errorMessage)
            }
            is State.ShowingTerminalWithNoUsers ->{
                showTerminalWithNoUsersAlert()
            }

            is State.CheckingLicenseAgreement ->{
                // The child flow's rendering is used directly as the modal. It is checked against
                // a list holding only the current store's number, and its output goes back as
                // CheckedLicenseAgreement.
                context.renderChild(
                    StoreNumbers(listOf(state.store.number)), LicenseAgreementFlow
                ){
                        output ->
                    send(Event.CheckedLicenseAgreement(output))
                }
            }

            is State.UpdatingConfiguration ->{
                context.renderChild(
                    UpdateConfigFlowInput(state.store, false),
                    UpdateConfigFlow
                ){
                    // The child reports a Boolean result: true finishes sign-in, false sends a
                    // failure event to the stepper.
                    when(it){
                        true ->{
                            // Storing the current store and creating the session happen before
                            // complete. This way, whoever receives NomeSignInOutput.Completed
                            // already sees both. If selectedUser is null, no session is created,
                            // but the flow still completes.
                            StoreManager.assignCurrentStoreWithStore(SubWayApplication.getAppContext(),state.store)
                            // The user who signed in is the session's user from now on.
                            state.selectedUser?.let { UserSessionUseCase.createUserSession(it) }
                            complete(NomeSignInOutput.Completed(state.store))
                        }
                        false ->send(
                            Event.UpdatingConfigurationFailed
                        )
                    }
                }
            }
        }

        // Every state returns the same container, pairing the chosen screen with its modal (or
        // null).
        return ModalContainerScreen(screenOfContent,modalOfContent)
    }

    /**
     * There is only one button, and the handler ignores which event arrived. Any click sends the
     * dismissal event.
     */
    private fun showLoadingTerminalErrorAlert(errorMessage: String): AlertModal = AlertModal(
        title= getString(R.string.terminal_info_error),
        message = errorMessage,
        buttons = mapOf(
            AlertModal.Button.POSITIVE to getString(R.string.dismiss)
        ),
        onButtonClick = {
            send(Event.LoadingTerminalInfoErrorAlertDismissed)
        }
    )

    /**
     * Only a click on POSITIVE, compared by equality, means reload. For example,
     * ButtonClicked(NEGATIVE) fails that comparison, so it and any other alert event send
     * TerminalWithNoUsersAlertCanceled.
     */
    private fun showTerminalWithNoUsersAlert(): AlertModal = AlertModal(
        title= getString(R.string.no_users),
        message = getString(R.string.terminal_has_no_users),
        buttons = mapOf(
            AlertModal.Button.POSITIVE to getString(R.string.reload),
            AlertModal.Button.NEGATIVE to getString(R.string.cancel)
        ),
        onButtonClick = { alertEvent ->
            send(
                if (alertEvent == AlertModal.Event.ButtonClicked(AlertModal.Button.POSITIVE)) Event.ReloadTerminalUsersClicked
                else Event.TerminalWithNoUsersAlertCanceled
            )
        }
    )

    /**
     * As with the terminal-info alert, any button event sends the dismissal event, whatever the
     * button was.
     */
    private fun showAuthenticatingErrorAlert(errorMessage: String): AlertModal = AlertModal(
        title= getString(R.string.sign_in_error),
        message = errorMessage,
        buttons = mapOf(
            AlertModal.Button.POSITIVE to getString(R.string.dismiss)
        ),
        onButtonClick = {
            send(Event.AuthenticatingNoLogInAlertErrorDismissed)
        }
    )
}
