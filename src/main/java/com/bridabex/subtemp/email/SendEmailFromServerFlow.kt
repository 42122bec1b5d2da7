/*
 * Runs a state-driven screen for sending email to entered addresses, with the stepper and
 * sendEmailFromServerFeedback moving State in response to Events, starting from EnteringEmails
 * with the given Input. Each render rebuilds a SendEmailServerViewModel from the state's input and
 * the flow's sink. It wraps that model in a ModalContainerScreen with at most one modal chosen by
 * the state. Alert modals report button presses back into the flow as Events through send.
 */
package com.bridabex.subtemp.email

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.AlertModal.Button.NEGATIVE
import com.sysalor.flow.ui.core.modals.AlertModal.Button.POSITIVE
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.ProgressModal
import com.bridabex.subtemp.rxfeedback.getString

object SendEmailFromServerFlow :
Flow<Input, State, Event, Unit, Any>(
  stepper(),
  feedbacks = listOf(sendEmailFromServerFeedback()),
) {
  override fun initialState(input: Input): State = State.EnteringEmails(input)

  override fun render(
    state: State,
    context: RenderingContext,
  ): Any {
    val model = sendEmail(state)
    // Only the invalid, empty, sending and send-error states get a modal, and EnteringEmails falls
    // to else and shows the bare model. Only the first invalid address is quoted, so an empty list
    // would quote the text null.
    val modal: Modal? = when (state) {
      is State.ShowingInvalidEmails -> sendInvalidEmailErrorModal(
        getString(
          R.string._does_not_appear_to_be_a_valid_email_address_do_you_want_to_send_it_anyway,
          "\"${state.invalidEmails.firstOrNull()}\""
        )
      )
      is State.ShowingEmptyEmails -> sendEmptyEmailErrorModal(
        getString(R.string.please_enter_at_least_one_email_address)
      )
      is State.SendingEmails -> ProgressModal(getString(R.string.sending_))
      is State.ShowingErrorSendingEmails -> sendErrorSendEmailModal(state.errorMessage)
      else -> null
    }
    return ModalContainerScreen(model, modal)
  }

  /**
   * This when has no else branch, so it must list every State subtype, and a new state must be
   * added here for the code to compile.
   */
  private fun sendEmail(
    state: State,
  ): SendEmailServerViewModel =
    when (state) {
      is State.EnteringEmails -> SendEmailServerViewModel(state.input, sink())
      is State.ShowingInvalidEmails -> SendEmailServerViewModel(state.input, sink())
      is State.ShowingEmptyEmails -> SendEmailServerViewModel(state.input, sink())
      is State.SendingEmails -> SendEmailServerViewModel(state.input, sink())
      is State.ShowingErrorSendingEmails -> SendEmailServerViewModel(state.input, sink())
    }

  /**
   * A null message yields no modal, and render then shows only the model.
   */
  private fun sendInvalidEmailErrorModal(
    userEmailsMsg: String?,
  ): AlertModal? = userEmailsMsg?.let {
    AlertModal(
      buttons = mapOf(
        NEGATIVE to getString(R.string.cancel),
        POSITIVE to getString(R.string.send)
      ),
      bodyText = userEmailsMsg,
      onEvent =
        { alertEvent ->
          // Only the positive button sends despite the invalid addresses
          when (alertEvent) {
            is AlertModal.Event.ButtonClicked -> when (alertEvent.button) {
              // The negative button and every non-click alert event, such as a dismissal, fall
              // back to EditInvalidEmails.
              POSITIVE -> send(Event.SendAnyway)
              else -> send(Event.EditInvalidEmails)
            }
            else -> send(Event.EditInvalidEmails)
          }
        }
    )
  }

  private fun sendErrorSendEmailModal(
    errorMessage: String?,
  ): AlertModal? = errorMessage?.let {
    // Any alert event, not just the OK click, sends EditInvalidEmails, reusing the event of the
    // invalid-address alert.
    AlertModal(
      buttons = mapOf(POSITIVE to getString(R.string.ok)),
      bodyText = errorMessage,
      onEvent =
        { send(Event.EditInvalidEmails) }
    )
  }

  private fun sendEmptyEmailErrorModal(
    userEmailsMsg: String?,
  ): AlertModal? = userEmailsMsg?.let {
    // Like the send-error alert, any event from this alert sends EditInvalidEmails.
    AlertModal(
      buttons = mapOf(POSITIVE to getString(R.string.ok)),
      bodyText = userEmailsMsg,
      onEvent =
        { send(Event.EditInvalidEmails) }
    )
  }
}
