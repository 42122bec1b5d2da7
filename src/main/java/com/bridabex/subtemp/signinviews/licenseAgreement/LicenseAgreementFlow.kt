/*
 * Runs the license agreement step for the given store numbers. It starts in
 * CheckingLicenseAgreement, lets reduce() and the three feedbacks move between states, and maps
 * each state to a modal in render. Most states show the same full-screen container: a
 * LicenseAgreementScreen for the current PDF, or for none, with a progress, error or confirmation
 * modal laid over it. Alert buttons feed back into the flow through send, while the confirmation
 * modal changes state directly with enterState.
 */
package com.bridabex.subtemp.signinviews.licenseAgreement

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.sysalor.flow.ui.core.modals.asFullScreenModal
import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.ProgressModal
import com.bridabex.subtemp.rxfeedback.getString
import java.io.File

object LicenseAgreementFlow : Flow<StoreNumbers, State, Event, Boolean, Modal?>(
    stepper = reduce(),
    feedbacks = listOf(checkLicenseAgreementFeedback(), downloadLicenseFeedback(), agreeLicenseAgreement())
) {

    /**
     * Every run begins by checking, using only the storeNumbers list from the input.
     */
    override fun initialState(input: StoreNumbers): State {
        return State.CheckingLicenseAgreement(input.storeNumbers)
    }

    /**
     * Each state maps to a single modal, and only Completed yields null; the PDF from state.params
     * stays visible behind any overlay once it exists.
     */
    override fun render(state: State, context: RenderingContext): Modal? {
        return when (state) {
            is State.CheckingLicenseAgreement -> ProgressModal(getString(R.string.loading_))
            is State.LoadingLicenseAgreement -> licenseAgreementScreen(
                pdfFile = null,
                modal = ProgressModal(getString(R.string.loading_))
            )
            is State.ShowingLicenseAgreement -> licenseAgreementScreen(
                pdfFile = state.params.pdfFile,
                modal = null
            )
            // This state is matched by equality rather than by type, so it carries no params and
            // no PDF is shown behind the alert.
            State.FailedToLoadLicenseAgreement -> licenseAgreementScreen(
                pdfFile = null,
                modal = AlertModal(
                    buttons = mapOf(AlertModal.Button.POSITIVE to getString(R.string.dismiss)),
                    message = getString(R.string.unable_to_access_licenseagreement_),
                    title = getString(R.string.server_error),
                    onEvent = {
                        send(Event.DismissError)
                    }
                )
            )
            is State.ShowingAgreementConfirmation -> licenseAgreementScreen(
                pdfFile = state.params.pdfFile,
                modal = confirmLicenseAgreementModal(state)
            )
            is State.CancelingLicenseAgreement -> licenseAgreementScreen(
                pdfFile = state.params.pdfFile,
                modal = AlertModal(
                    buttons = mapOf(
                        AlertModal.Button.NEGATIVE to getString(R.string.cancel),
                        AlertModal.Button.POSITIVE to getString(R.string.sign_out)
                    ),
                    message = getString(
                        R.string.by_cancelling_the_agreement_you_will_be_signed_out_of_s,
                        getString(R.string.app_name)
                    ),
                    title = getString(R.string.cancel_license_agreement),
                    onEvent = { alertEvent ->
                        if (alertEvent is AlertModal.Event.ButtonClicked &&
                            alertEvent.button == AlertModal.Button.NEGATIVE
                        ) {
                            // Only an explicit NEGATIVE button click keeps the agreement open.
                            send(Event.CancelLicenseAgreementDismissed)
                        } else {
                            // Any other alert event, including POSITIVE or an event that is not a
                            // button click, confirms the cancellation.
                            send(Event.CancelLicenseAgreementConfirmed)
                        }
                    }
                )
            )
            is State.Agreeing -> licenseAgreementScreen(
                pdfFile = state.params.pdfFile,
                modal = ProgressModal(getString(R.string.loading_))
            )
            is State.FailedToAgree -> {
                // The error overlays the screen that still shows the previously loaded PDF, so
                // dismissing it returns to the document.
                val errorAlert = AlertModal(
                    buttons = mapOf(AlertModal.Button.POSITIVE to getString(R.string.dismiss)),
                    message = getString(R.string.unable_to_confirm_agreement_of_license_agreement),
                    title = getString(R.string.server_error),
                    onEvent = {
                        send(Event.DismissError)
                    }
                )
                licenseAgreementScreen(
                    pdfFile = state.params.pdfFile,
                    modal = errorAlert
                )
            }
            // Nothing is shown once the flow has finished
            is State.Completed -> null
        }
    }

    /**
     * The screen gets sink(), so its UI events arrive as this flow's events. Wrapping it in
     * ModalContainerScreen lets the given modal overlay it, and a null modal shows the screen
     * alone.
     */
    private fun licenseAgreementScreen(pdfFile: File?, modal: Modal?): Modal {
        val screen = LicenseAgreementScreen(pdfFile, sink())
        return ModalContainerScreen(screen, modal).asFullScreenModal()
    }

    /**
     * Its button handler sets the state directly without sending an Event, reusing the same params
     * so the PDF stays loaded.
     */
    private fun confirmLicenseAgreementModal(state: State.ShowingAgreementConfirmation): Modal {
        return AlertModal(
            buttons = mapOf(
                AlertModal.Button.POSITIVE to getString(R.string.read_accepted),
                AlertModal.Button.NEGATIVE to getString(R.string.cancel)
            ),
            message = getString(R.string.confirm_you_have_read_and_accepted_the_license_agreement),
            title = getString(R.string.accept_license_agreement),
            onEvent = { alertEvent ->
                if (alertEvent is AlertModal.Event.ButtonClicked &&
                    alertEvent.button == AlertModal.Button.POSITIVE
                ) {
                    // The Agreeing state is shown with a progress modal.
                    enterState(State.Agreeing(state.params))
                } else {
                    // Any event other than a POSITIVE click, such as a NEGATIVE click, closes the
                    // confirmation and shows the agreement again.
                    enterState(State.ShowingLicenseAgreement(state.params))
                }
            }
        )
    }
}
