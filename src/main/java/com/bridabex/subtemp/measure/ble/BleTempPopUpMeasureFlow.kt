/*
 * Runs a Bluetooth probe measurement, temperature or pH, as an RxFeedback state machine and
 * returns an observable of its result. Both builders seed one generic state with a distance
 * function, target bounds, a neutral value and formatters, then hand events to the shared reducer
 * at the end. The reducer moves measureState from waiting for the reading to leave the neutral
 * value, through user confirmation and stabilization, to saving and completion. It sets flowOutput
 * to cancel or finish the flow. The returned stream delivers a single result taken from flowOutput
 * and shares that run among all subscribers.
 */
package com.bridabex.subtemp.measure.ble

import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.jakewharton.rx.replayingShare
import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionNode
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.rxfeedback.collectData
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.PHFormatter
import com.bridabex.subtemp.utilities.RangeUtils
import com.bridabex.subtemp.utilities.TemperatureFormatter
import com.bridabex.subtemp.utilities.TemperatureScale
import com.bridabex.subtemp.utilities.ZYLog
import com.bridabex.subtemp.utilities.asOptional
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.MeasurementVariable
import com.bridabex.subtemp.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.notests.rxfeedback.Observables
import org.notests.rxfeedback.system

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Holds the two builders; it keeps no state, so each call starts a separate state machine.
 */
object BleTempPopUpMeasureFlow {

    /**
     * Target bounds come from the first branch whose inRange is true, else from the measurement
     * program's min and max temperature. The flow starts in WaitingForUserConfirmation when any
     * branch bound lies strictly between 10 and 30. For example, a branch with min 25 starts
     * there, while a branch with min 40 and max 60 starts in
     * WaitingForTemperatureToReachTheTriggerPoint. This test repeats the body of
     * targetCloseToNeutral, so the two must be changed together.
     */
    fun createBleTempMeasureFlow(
        activity: FragmentActivity,
        measurementLogEntry: MeasurementLogEntry,
        measurementSession: MeasurementSession?,
        taskMeta: TaskMeta? = null,
        turnOffLaserWhenDone: Boolean,
        showNavigationToActionLayout: Boolean,
        actionNode: ActionNode,
        actionToUpdate: Action?,
        placeLiveLayout: (RelativeLayout) -> Unit,
        removeLiveLayout: (RelativeLayout) -> Unit
    ): Observable<BleTempPopUpOutput> {
        // The reducer and feedbacks run on the Android main thread. distinctUntilChanged drops
        // repeated outputs, replayingShare lets several subscribers share this one run, and
        // take(1) completes the stream after the first output it passes.
        return Observables.system(
            initialState = BleTempPopUpMeasureState.initial(
                measurementLogEntry,
                measurementSession,
                taskMeta,
                measurementSession?.platen?.platenName,
                measurementSession?.chosenItemName,
                showNavigationToActionLayout,
                actionNode,
                actionToUpdate,
                dist = { t1: Temperature, t2: Temperature -> abs((t1 - t2).celciusValue) },
                minValue = actionNode.branches.find { it.inRange == true }?.min?.let { min ->
                    Temperature(min)
                } ?: measurementLogEntry.measurementProgram.minTemperature,
                maxValue = actionNode.branches.find { it.inRange == true }?.max?.let { max ->
                    Temperature(max)
                } ?: measurementLogEntry.measurementProgram.maxTemperature,
                neutralValue = Temperature.ambient,
                format = { temperature: Temperature ->
                    TemperatureFormatter(1, TemperatureScale.scaleDefault()).format(temperature)
                },
                formatRange = { min: Temperature, max: Temperature ->
                    RangeUtils.range(min, max, 1, getString(R.string.s__s))
                },
                // a branch bound between 10 and 30 counts as close to the neutral value
                targetCloseToNeutral = { node: ActionNode ->
                    node.branches.any {
                        (it.min.toFloat() > 10 && it.min.toFloat() < 30) || (it.max.toFloat() > 10 && it.max.toFloat() < 30)
                    }
                },
                initialMeasureState = if (actionNode.branches.any {
                        (it.min.toFloat() > 10 && it.min.toFloat() < 30) || (it.max.toFloat() > 10 && it.max.toFloat() < 30)
                    }
                ) {
                    // A target close to room temperature cannot be detected by the reading moving
                    // away from ambient, so the user is asked directly.
                    BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
                } else {
                    // Readings must first move at least half of distanceNeutralWorkflowBoundary
                    // away from the neutral value before stabilization is awaited.
                    BleTempPopUpMeasureState.MeasureState.WaitingForTemperatureToReachTheTriggerPoint
                }
            ),
            reduce = BleTempPopUpMeasureState.Companion::reduce,

            scheduler = AndroidSchedulers.mainThread(),
            scheduledFeedback = listOf(

                bindBleTempInMeasure(turnOffLaserWhenDone),

                monitorBleTempFeedback()
            ) + commonBleMeasureFeedbacks(
                activity,
                placeLiveLayout,
                removeLiveLayout
            )
        ).collectData { it.flowOutput.asOptional }
        .distinctUntilChanged()
        .replayingShare()
        .take(1)
    }

    /**
     * Works on raw pH floats, with a neutral value of 7 and a distance equal to the absolute
     * difference. Without an in-range branch, the fallback bounds are clamped to 0..14, so a
     * program max of 20 becomes 14 and a program min of -1 becomes 0. The same 10-to-30 bound test
     * decides the start state on pH values. A branch max of 12 starts in
     * WaitingForUserConfirmation, while a max of 8 waits for the trigger point.
     */
    fun createBlePHMeasureFlow(
        activity: FragmentActivity,
        measurementLogEntry: MeasurementLogEntry,
        measurementSession: MeasurementSession?,
        taskMeta: TaskMeta? = null,
        turnOffLaserWhenDone: Boolean,
        showNavigationToActionLayout: Boolean,
        actionNode: ActionNode,
        actionToUpdate: Action?,
        placeLiveLayout: (RelativeLayout) -> Unit,
        removeLiveLayout: (RelativeLayout) -> Unit
    ): Observable<BleTempPopUpOutput> {
        // Lists its live layout, dismissal, probe dialog and save feedbacks explicitly instead of
        // taking the common list used by the temperature flow.
        return Observables.system(
            initialState = BleTempPopUpMeasureState.initial<Float>(
                measurementLogEntry,
                measurementSession,
                taskMeta,
                measurementSession?.platen?.platenName,
                measurementSession?.chosenItemName,
                showNavigationToActionLayout,
                actionNode,
                actionToUpdate,
                dist = { pH1: Float, pH2: Float -> abs(pH2 - pH1) },
                minValue = actionNode.branches.find { it.inRange == true }?.min?.toFloat()
                    ?: max(
                        measurementLogEntry.measurementProgram.min.toFloat(),
                        0f
                    ),
                maxValue = actionNode.branches.find { it.inRange == true }?.max?.toFloat()
                    ?: min(
                        measurementLogEntry.measurementProgram.max.toFloat(),
                        14f
                    ),
                neutralValue = 7f,
                format = { pH: Float ->
                    PHFormatter(2).formatLiveView(pH)
                },
                formatRange = { min: Float, max: Float ->
                    RangeUtils.range(min, max, 2, getString(R.string.s__s))
                },
                // a branch bound between 10 and 30 counts as close to the neutral value
                targetCloseToNeutral = { node: ActionNode ->
                    node.branches.any {
                        (it.min.toFloat() > 10 && it.min.toFloat() < 30) || (it.max.toFloat() > 10 && it.max.toFloat() < 30)
                    }
                },
                initialMeasureState = if (actionNode.branches.any {
                        (it.min.toFloat() > 10 && it.min.toFloat() < 30) || (it.max.toFloat() > 10 && it.max.toFloat() < 30)
                    }
                ) {
                    BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
                } else {
                    BleTempPopUpMeasureState.MeasureState.WaitingForTemperatureToReachTheTriggerPoint
                }
            ),
            reduce = BleTempPopUpMeasureState.Companion::reduce,

            scheduler = AndroidSchedulers.mainThread(),
            scheduledFeedback = listOf(

                bindBlePHInMeasure(turnOffLaserWhenDone),

                monitorBlePHFeedback(),

                showLiveMeasurementLayout(
                    activity,
                    placeLiveLayout,
                    removeLiveLayout
                ),

                waitThenDismissLiveMeasurementDialog(),

                showIsProbeInsertedConfirmationDialog(),

                saveMeasurementFeedback()
            )
        ).collectData { it.flowOutput.asOptional }
        .distinctUntilChanged()
        .replayingShare()
        .take(1)
    }
}

/**
 * Serves both flows, generic over the reading type. It logs every event and returns a modified
 * copy of the incoming state, leaving that state itself unchanged. Events that set flowOutput end
 * the flow, because the builders take only the first output.
 */
fun <T : Comparable<T>> BleTempPopUpMeasureState.Companion.reduce(state: BleTempPopUpMeasureState<T>, event: BleTempPopUpMeasureEvent<T>): BleTempPopUpMeasureState<T> {
    ZYLog.logNoFormat("BleTempPopUpMeasureFlow.Event $event")
    return when (event) {
        // Cancelling produces the Canceled output, which the builders emit as the flow's only
        // result.
        BleTempPopUpMeasureEvent.CancelMeasurement -> state.copy().apply {
            flowOutput = BleTempPopUpOutput.Canceled
        }
        // A slow approach to the trigger point falls back to asking the user whether the probe is
        // inserted.
        BleTempPopUpMeasureEvent.TempIsTakingTooLongToReachTriggerPoint -> state.copy().apply {
            measureState = BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
        }
        BleTempPopUpMeasureEvent.ShowIsProbeInsertedDialog -> state.copy().apply {
            measureState = BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
        }
        is BleTempPopUpMeasureEvent.TempStabilized -> state.copy().apply {
            // The last reading is the stabilized value, saved as the node's variable measured by
            // the probe.
            val reading = lastBleReading
            // The event is ignored unless the flow is waiting to stabilize and has a reading. A
            // Temperature reading becomes a TEMPERATURE value; any other reading is treated as a
            // Float, with the event's variable cast to NUMBER, which suits the pH flow.
            if (measureState is BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize && reading != null) {
                val actionValue = when (reading) {
                    is Temperature -> ActionValue.TEMPERATURE(reading)
                    else -> ActionValue.NUMBER(reading as Float, event.measurementVariable as MeasurementVariable.NUMBER)
                }
                measureState = BleTempPopUpMeasureState.MeasureState.Saving(actionValue, Constants.MeasurementMethod.PROBE)
            }
        }
        BleTempPopUpMeasureEvent.ConfirmedProbeInsertedDialog -> state.copy().apply {
            // Marking the probe as confirmed turns off the drop-back-to-confirmation check for
            // readings near the neutral value.
            measureState = BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize(true)
        }
        BleTempPopUpMeasureEvent.CanceledIsProbeInsertedDialog -> state.copy().apply {
            flowOutput = BleTempPopUpOutput.Canceled
        }
        is BleTempPopUpMeasureEvent.BleStateChanged -> state.copy().apply {
            // Losing the connection clears the last reading and cancels the whole flow;
            // reconnecting alone does not resume it.
            this.isConnectedToDevice = event.connected
            if (!event.connected) {
                lastBleReading = null
                flowOutput = BleTempPopUpOutput.Canceled
            }
        }
        is BleTempPopUpMeasureEvent.ReceivedBleReading -> state.copy().apply {
            // Readings that arrive while disconnected are discarded entirely, and measureState
            // changes only while isMeasuring is true.
            if (isConnectedToDevice) {
                lastBleReading = event.reading
                // The checks below test the state from before this event and cover three distinct
                // states. So at most one of them fires per reading, and a transition made here is
                // not re-examined until the next reading.
                val currentMeasureState = state.measureState
                if(currentMeasureState.isMeasuring) {
                    // The two thresholds form a hysteresis band. With a boundary of 10, a reading
                    // closer than 4.5 to neutral drops back to confirmation, while a reading
                    // farther than 5 moves on to stabilizing. Readings between those distances
                    // leave the state as it is.
                    if (currentMeasureState is BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize &&
                        !currentMeasureState.userConfirmedThatProbeIsInserted &&
                        dist.invoke(neutralValue,event.reading) < distanceNeutralWorkflowBoundary * 0.45
                    ) {
                        // Waiting to stabilize without a confirmed probe, but the reading is back close to
                        // the neutral value: ask the user for confirmation.
                        measureState = BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
                    }

                    // For example, with neutral 7 and a boundary of 4, a pH reading of 9.5
                    // (distance 2.5 > 2) starts waiting for stabilization.
                    if (currentMeasureState is BleTempPopUpMeasureState.MeasureState.WaitingForTemperatureToReachTheTriggerPoint) {
                        // The reading moved far enough away from the neutral value, so wait for it
                        // to stabilize.
                        if (dist.invoke(neutralValue,event.reading) > distanceNeutralWorkflowBoundary * 0.5f) {
                            measureState = BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize(false)
                        }
                    }

                    // This applies only when no branch bound is near neutral. Flows that started
                    // in confirmation for that reason stay there until the user answers.
                    if (currentMeasureState is BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation &&
                        !targetCloseToNeutral.invoke(actionNode) &&
                        dist.invoke(neutralValue,event.reading) > distanceNeutralWorkflowBoundary * 0.5f) {
                        // While waiting for confirmation the reading moved far enough away from the neutral
                        // value, so go back to waiting for the measurement to stabilize.
                        measureState = BleTempPopUpMeasureState.MeasureState.WaitingForTempToStabilize(false)
                    }
                }
            }
        }
        is BleTempPopUpMeasureEvent.MeasurementStabilized -> state.copy().apply {
            // Unlike TempStabilized, this event supplies its own value and method and saves from
            // any state.
            measureState = BleTempPopUpMeasureState.MeasureState.Saving(event.actionValue, event.measurementMethod)
        }
        is BleTempPopUpMeasureEvent.MeasurementSaved -> state.copy().apply {
            // The saved session replaces the current one, so the completion outputs below carry
            // the updated session.
            measurementSession = event.measurementSession
            measureState = BleTempPopUpMeasureState.MeasureState.ShowingMeasurementCompleted(event.action)
        }
        // Completion after showing the result for some time signals no immediate action.
        BleTempPopUpMeasureEvent.ShowedDialogAndTemperatureForSomeTime -> state.copy().apply {
            flowOutput = BleTempPopUpOutput.Completed(measurementSession, false)
        }
        BleTempPopUpMeasureEvent.DismissLiveMeasurementDialog -> state.copy().apply {
            flowOutput = BleTempPopUpOutput.Completed(measurementSession, false)
        }
        BleTempPopUpMeasureEvent.TakeActionLater -> state.copy().apply {
            flowOutput = BleTempPopUpOutput.Completed(measurementSession, false)
        }
        // Only this path completes with true, meaning the caller should open the action now.
        BleTempPopUpMeasureEvent.TakeActionNow -> state.copy().apply {
            flowOutput = BleTempPopUpOutput.Completed(measurementSession, true)
        }
    }
}
