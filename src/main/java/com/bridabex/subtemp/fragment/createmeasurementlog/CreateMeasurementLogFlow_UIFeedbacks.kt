/*
 * Connects the create-measurement-log flow's states to dialogs on the given activity. One feedback
 * asks for a user name while the flow is in EnteringUserName and turns the reply into an entered
 * or cancelled event. Another derives a progress dialog message from each state. uiFeedbacks
 * bundles both for the flow to run.
 */
package com.bridabex.subtemp.fragment.createmeasurementlog

import androidx.fragment.app.FragmentActivity
import com.bridabex.subtemp.R
import com.bridabex.subtemp.fragment.templogcreen.ActionValueAlertFactory
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.rxfeedback.reactNullable
import com.bridabex.subtemp.rxfeedback.toUnitWhenTrue
import org.notests.rxfeedback.Optional

/**
 * The prompt is gated on the EnteringUserName state. A dismissed dialog (None) and an empty answer
 * both become CanceledEnteringUserName, so EnteredUserName never carries an empty string.
 */
internal fun CreateMeasurementLogFlow.enterUserNameFeedback(activity: FragmentActivity) = reactNullable(
        predicate = { it: CreateMeasurementLogFlow.State ->
            (it is CreateMeasurementLogFlow.State.EnteringUserName).toUnitWhenTrue
        },
        effect = { _ ->
            ActionValueAlertFactory.enterStringValue(
                    activity,
                    R.string.enter_username_message.getString())
                .map {
                    // An empty name counts as cancelling
                    when (it) {
                        is Optional.Some -> if (it.data.isEmpty()) CreateMeasurementLogFlow.Event.CanceledEnteringUserName
                                    else CreateMeasurementLogFlow.Event.EnteredUserName(it.data)
                        is Optional.None -> CreateMeasurementLogFlow.Event.CanceledEnteringUserName
                    }
                }
        }
)

/**
 * Delegates to the shared progress dialog helper and uses progressDialogMessage to map each state
 * to its message.
 */
internal fun CreateMeasurementLogFlow.progressDialogFeedback(activity: FragmentActivity) = com.bridabex.subtemp.rxfeedback.progressDialogFeedback(
        activity = activity,
        stateToMessage = { it: CreateMeasurementLogFlow.State -> progressDialogMessage(it) })

/**
 * Only LoadingMeasurementLog and Loading360Data produce a message, both the same
 * creating_measurement_log text. Every other state, for example LoadingDayLog, gives None.
 */
internal fun progressDialogMessage(state: CreateMeasurementLogFlow.State): Optional<String> = when (state) {
    is CreateMeasurementLogFlow.State.LoadingDayLog -> Optional.None()
    is CreateMeasurementLogFlow.State.UpdatingConfiguration -> Optional.None()
    is CreateMeasurementLogFlow.State.EnteringUserName -> Optional.None()
    is CreateMeasurementLogFlow.State.LoadingMeasurementLog -> Optional.Some(R.string.creating_measurement_log.getString())
    is CreateMeasurementLogFlow.State.Loading360Data -> Optional.Some(R.string.creating_measurement_log.getString())
    is CreateMeasurementLogFlow.State.LoadedMeasurementLog -> Optional.None()
    CreateMeasurementLogFlow.State.Aborted -> Optional.None()
}

/**
 * Both feedbacks share the same activity.
 */
internal fun CreateMeasurementLogFlow.uiFeedbacks(activity: FragmentActivity) = listOf(
        enterUserNameFeedback(activity),
        progressDialogFeedback(activity))
