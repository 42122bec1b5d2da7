/*
 * Runs the configuration update as a state machine on the Flow base: initialState picks the
 * starting state from the input, the stepper and the four feedbacks passed to the base class move
 * it forward, and render turns each state into a modal. The progress states show a spinner with
 * text, and the failure state shows an alert whose dismissal sends an event back into the flow.
 */
package com.bridabex.subtemp.loadconfiguration.flow

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.Modal
import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.ProgressModal
import com.bridabex.subtemp.rxfeedback.getString

object UpdateConfigFlow : Flow<UpdateConfigFlowInput, State, Event, Boolean, Modal>(
    stepper = stepper(),
    feedbacks = listOf(
        loadSettingsFeedback(),
        loadConfigurationFeedback(),
        updateConfigurationFeedback(),
        postUpdateConfigFeedback()
    )
) {
    override fun initialState(input: UpdateConfigFlowInput): State {
        // With skipSettings and reloadAllConfig false, a store whose isNeedsUpdate() returns true
        // still starts with needsConfigUpdate true, and existingConfigs starts as null.
        val pendingState = if (input.skipSettings) {
            /**
             * Skipped loading global settings, go directly to loading configuration if we need to reload all configuration or the
             * passed in store needs configuration update.
             */
            State.LoadingConfig(
                pendingUserStore = input.store,
                existingConfigs = null,
                needsConfigUpdate = input.reloadAllConfig || input.store.isNeedsUpdate(),
                failOnError = input.failOnError
            )
        } else {
            /**
             * Going to need to load settings, persist the reloadAllConfig flag in the state for later.
             */
            State.LoadingSettings(
                pendingUserStore = input.store,
                reloadAllConfig = input.reloadAllConfig,
                failOnError = input.failOnError
            )
        }
        return pendingState
    }

    override fun render(state: State, context: RenderingContext): Modal {
        // With no else branch, this when must cover every State subtype to compile, so a new state
        // needs its own branch here.
        return when (state) {
            is State.LoadingSettings -> {
                ProgressModal(getString(R.string.loading_settings_))
            }
            is State.LoadingConfig -> {
                // The three update-phase states share one message, so the progress text stays the
                // same across those steps.
                ProgressModal(getString(R.string.updating_configuration_))
            }
            is State.UpdatingConfiguration -> {
                ProgressModal(getString(R.string.updating_configuration_))
            }
            is State.PostUpdateConfiguration -> {
                ProgressModal(getString(R.string.updating_configuration_))
            }
            is State.UpdateConfigurationFailed -> {
                // The alert has a single positive button, and a dismiss request sends
                // Event.DismissAlertModal into the flow.
                AlertModal(
                    mapOf(AlertModal.Button.POSITIVE to getString(R.string.dismiss)),
                    message = getString(R.string.update_configuration_error),
                    onDismissRequest = { send(Event.DismissAlertModal)}
                )
            }
        }
    }
}
