/*
 * Runs the creation of a measurement log for a store as a state machine. The initial state takes
 * the input Store, and the reducer and the three feedbacks (loading the day log, creating the log,
 * importing 360 readings) move it between states. For each state, render returns either a modal or
 * null. Child flows and modals never change state directly: they only send events back, and the
 * reducer handles those events.
 */
package com.bridabex.subtemp.fragment.createmeasurementlog

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.core.renderChild
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.asModal
import com.bridabex.subtemp.R
import com.bridabex.subtemp.loadconfiguration.flow.UpdateConfigFlow
import com.bridabex.subtemp.loadconfiguration.flow.UpdateConfigFlowInput
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.Input
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.Mode
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.PickUserFlow
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.PickUserOutput
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.rxfeedback.ProgressModal
import com.bridabex.subtemp.rxfeedback.TextInputAlertModal
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.exhaustive

object CreateMeasurementLogFlow: Flow<Store, State, Event, Output, Modal?>(
    reduce(),
    feedbacks = listOf(
        loadDayLogFeedback(),
        createMeasurementLogFeedback(),
        import360ReadingFeedback()
    )
) {
    /**
     * Every run starts by loading the day log for the given store, and render shows no UI in that
     * state.
     */
    override fun initialState(input: Store): State = State.LoadingDayLog(input)

    override fun render(state: State, context: RenderingContext): Modal? {
        return when (state) {
            is State.LoadingDayLog -> null

            is State.UpdatingConfiguration -> {
                // Updates the configuration with the time-delta check turned off. The child's
                // output value is dropped and only UpdatedConfiguration is sent, so the reducer
                // alone chooses the next state.
                context.renderChild(
                    child = UpdateConfigFlow,
                    input = UpdateConfigFlowInput(
                        state.store,
                        shouldCheckTimeDelta = false
                    ),
                    handle = {
                        send(Event.UpdatedConfiguration)
                    }
                )
            }

            is State.EnteringUserName -> {
                val store = EntityManager.currentStore()
                // Stores with user management enabled get the user picker, and all other stores
                // get a free-text prompt. Both paths end in the same two events.
                if (store.storeSettings!!.isUserManagementEnabled) {
                    // Picking a user or a signed-in user both reduce to that user's first name, so
                    // the rest of the flow sees only a name string, just as with typed input.
                    context.renderChild(
                        child = PickUserFlow,
                        input = Input(
                            Mode.SwitchUser,
                            "AABBCCDD",
                            null,
                            UserUseCase.getUsers(EntityManager.currentStore().number)
                        ),
                        handle = { output ->
                            when (output) {
                                is PickUserOutput.PickedUser -> send(Event.EnteredUserName(output.selectedUser.firstName))
                                is PickUserOutput.PickedSignedInUser -> send(Event.EnteredUserName(output.user.firstName))
                                PickUserOutput.Aborted -> send(Event.CanceledEnteringUserName)
                            }
                        }
                    ).asModal()
                } else {
                    // The typed text is sent as entered; this code does not trim it or reject
                    // empty text.
                    TextInputAlertModal(
                        message = getString(R.string.enter_username_message),
                        onEvent = { event ->
                            when (event) {
                                is TextInputAlertModal.Event.Done -> send(Event.EnteredUserName(event.text))
                                TextInputAlertModal.Event.Canceled -> send(Event.CanceledEnteringUserName)
                            }.exhaustive
                        }
                    )
                }
            }

            is State.LoadingMeasurementLog -> {
                // These three states share one message, so the user sees the same progress text
                // through loading, the 360 import and the loaded step.
                ProgressModal(getString(R.string.creating_measurement_log))
            }

            is State.Loading360Data -> {
                ProgressModal(getString(R.string.creating_measurement_log))
            }

            is State.LoadedMeasurementLog -> {
                ProgressModal(getString(R.string.creating_measurement_log))
            }

            // An aborted flow renders nothing.
            State.Aborted -> null
        }
    }
}
