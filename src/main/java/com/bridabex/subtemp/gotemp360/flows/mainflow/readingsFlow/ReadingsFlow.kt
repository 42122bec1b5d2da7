/*
 * Shows readings for a container. The state starts with only the container set. Feedbacks for
 * loading readings and exporting data run alongside the stepper, which is passed here as a
 * function reference. Each render pairs a view model and event sink with an optional modal that is
 * derived from the load state and the export state.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.Rendering
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.rxfeedback.LoadState
import com.bridabex.subtemp.rxfeedback.ProgressModal
import com.bridabex.subtemp.rxfeedback.getString

object ReadingsFlow : Flow<
        /* Input = */ Container,
        /* State = */ State,
        /* Event = */ Event,
        /* Output = */ Unit,
        /* Rendering = */ Any>(
   ::stepper,
    feedbacks = listOf(
            loadReadingsFeedback(),
            exportDataFeedback()
    )
) {

    override fun initialState(input: Container): State {
        return State(container = input)
    }

    override fun render(state: State, context: RenderingContext): Any {

        val eventSink = sink()

        val viewModel = ReadingsViewModel(
                state = state,
                sink = eventSink
        )

        // A load error takes precedence. If loading failed while an export is also WritingToFile,
        // only the error alert shows. The progress modal appears only during WritingToFile, and
        // every other export state shows no modal.
        val modal: Modal? =
                if (state.dataState is LoadState.Error) {
                    // Pressing dismiss sends DismissedErrorDialog so the stepper can clear the
                    // error.
                    AlertModal(
                            buttons = mapOf(AlertModal.Button.POSITIVE to getString(R.string.dismiss)),
                            message = getString(R.string.failed_to_load_equipment_readings),
                            onEvent = {
                                send(Event.DismissedErrorDialog)
                            })
                } else if (state.exportDataState is State.ExportDataState.WritingToFile) {
                    ProgressModal(getString(R.string.exporting_data_))
                } else null

        return Rendering(viewModel, modal)
    }

}
