/*
 * Drives linking a sensor to a container as a state machine. It starts in barcode scanning with
 * scan mode off. The screen and any modal send events back into the flow, and the stepper together
 * with the link-attempt feedback turns those events into new states. Each render pairs a view
 * model, which holds the current state and an event sink, with at most one modal chosen by the
 * type of the state. The flow's output is a Boolean.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.Rendering
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.rxfeedback.TextInputAlertModal
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.settings.notifications.util.getLocalizedEquipmentName

object LinkSensorFlow : Flow<
        /* Input = */ Container,
        /* State = */ State,
        /* Event = */ Event,
        /* Output = */ Boolean,
        /* Rendering = */ Any>(
   stepper(),
    feedbacks = listOf(
        attemptToLinkSensorFeedback()
    )
) {

    /**
     * The input container is stored in the first state, and scanning begins with scan mode
     * switched off.
     */
    override fun initialState(input: Container): State {
        return State.ScanningBarcode(
                scanModeActive = false,
                container = input
        )
    }

    override fun render(
            state: State,
            context: RenderingContext
    ): Any {
        // The view model sends its events through this sink, while the modal callbacks below call
        // send directly.
        val eventSink = sink()

        val viewModel = LinkSensorViewModel(
                state = state,
                sink = eventSink
        )

        // Only these three state types produce a modal, so scanning and every other state render
        // with a null modal.
        val modal = when (state) {
            is State.ShowingFailureAlert -> {
                // Every event from this alert, whichever button raised it, sends
                // FailureAlertDismissed.
                AlertModal(
                        buttons = mapOf(
                                AlertModal.Button.POSITIVE to getString(
                                        R.string.dismiss
                                )
                        ),
                        message = state.failureMessage,
                        onEvent = {
                            send(Event.FailureAlertDismissed)
                        }
                )
            }

            is State.EnteringBarcodeManually -> {
                // On Done, the typed text is trimmed and uppercased before it is sent, so " ab12 "
                // becomes "AB12". Any other event from the input modal sends ScanModeRequested
                // instead.
                TextInputAlertModal(
                        message = getString(R.string.device_eui_manual_entry_prompt),
                        onEvent = { textInputEvent: TextInputAlertModal.Event ->
                            when (textInputEvent) {
                                is TextInputAlertModal.Event.Done -> {

                                    // Remove leading/trailing whitespace before use.
                                    val deviceEUI = textInputEvent.text.trim()
                                            // Use uppercase text.
                                            .uppercase()

                                    send(Event.BarcodeReceived(deviceEUI))
                                }

                                else -> {
                                    send(Event.ScanModeRequested)
                                }
                            }
                        }
                )
            }

            is State.ShowingSuccessAlert -> {
                // The message is formatted with the state's device EUI and the localized equipment
                // name of its container.
                AlertModal(
                        buttons = mapOf(AlertModal.Button.POSITIVE to getString(R.string.ok)),
                        message = getString(
                                R.string.sensor_is_now_linked,
                                state.deviceEUI, getLocalizedEquipmentName(state.container)),
                        onEvent = {
                            send(Event.SuccessAlertDismissed)
                        }
                )
            }
            else -> null
        }

        return Rendering(
                viewModel = viewModel,
                modal = modal
        )
    }

}
