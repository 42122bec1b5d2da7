/*
 * Runs a configuration update for a store with its UI shown, and keeps the user on a failure alert
 * with a retry button until an update succeeds. The input store becomes the UpdatingConfig state,
 * and render turns each state into a modal: the child UpdateConfigFlow, or an AlertModal. The
 * child's end and the alert's button send events back to the stepper, which picks the next state.
 * Both states carry the same store, so each retry updates the same store.
 */
package com.bridabex.subtemp.loadconfiguration.forceupdateconfig

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.StepperFactory
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlow
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.loadconfiguration.flow.UpdateConfigFlow
import com.bridabex.subtemp.loadconfiguration.flow.UpdateConfigFlowInput
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.UserDefaults
import com.bridabex.subtemp.utilities.sysaLor.DefaultEmptyViewModel
import com.bridabex.subtemp.utilities.setLastAppVersionWithUpdatedConfiguration

/**
 * Whichever modal the state picks is wrapped in a ModalContainerScreen with an empty view model,
 * so the screen shows only that modal.
 */
val ForceUpdateConfigFlow = Flow(
    start = { store: Store ->
        State.UpdatingConfig(store = store)
    },
    stepper = stepper(),
    initialSideEffects = listOf(),
    render = { state, context ->
        val currentScreen: Modal = when (state) {
            is State.UpdatingConfig -> context.renderChild(
                flow = UpdateConfigFlow,
                input = UpdateConfigFlowInput(
                    store = state.store,
                    fetchWithUI = true,
                    failOnError = false
                ),
                onEnd = {
                    context.sendEvent(Event.CompletedUpdateConfig(success = it))
                }
            )

            is State.ShowingFailure -> AlertModal(
                title = R.string.settings_error.getString(),
                body = R.string.there_are_issues_loading_configurations.getString(),
                buttons = mapOf(AlertModal.Button.POSITIVE to R.string.retry.getString()),
                onButtonTapped = {
                    context.sendEvent(Event.Retry)
                }
            )
        }
        ModalContainerScreen(
            viewModel = DefaultEmptyViewModel(),
            currentModal = currentScreen
        )
    }
)

fun stepper(): (State, Event) -> Step<State, Unit> = StepperFactory.create<State, Event, Unit> {

    inState<State.UpdatingConfig> {
        on<Event.CompletedUpdateConfig> { event ->
            if (event.success) {
                // Remember the newest version that required a configuration update
                val lastSupportedVersion = SubWayApplication.versionsRequiringUpdateConfiguration.toList().sorted().lastOrNull()?.get().orEmpty()
                UserDefaults().setLastAppVersionWithUpdatedConfiguration(lastSupportedVersion)
                // Ending here runs the caller's onEnd, and only after the version has been saved.
                endFlow()
            } else {
                // Because failOnError is false, a failed update arrives as success = false instead
                // of an error, so this branch is the failure path.
                advance(State.ShowingFailure(store = this.store))
            }
        }
    }

    inState<State.ShowingFailure> {
        on<Event.Retry> {
            // Going back to UpdatingConfig makes render start the child update flow again for the
            // same store.
            advance(State.UpdatingConfig(store = this.store))
        }
    }

}
