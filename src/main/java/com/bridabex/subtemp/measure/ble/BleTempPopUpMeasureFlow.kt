package com.bridabex.subtemp.measure.ble

import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.jakewharton.rx.replayingShare
import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionNode
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.rxfeedback.collectData
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.PHFormatter
import com.bridabex.subtemp.utilities.RangeUtils
import com.bridabex.subtemp.utilities.TemperatureFormatter
import com.bridabex.subtemp.utilities.TemperatureScale
import com.bridabex.subtemp.utilities.asOptional
import com.bridabex.subtemp.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.notests.rxfeedback.Observables
import org.notests.rxfeedback.system

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Each flow drives one measurement as a feedback loop and emits at most one BleTempPopUpOutput.
 */
object BleTempPopUpMeasureFlow {

    /**
     * Range bounds come from the first branch with inRange true, and both min and max are read
     * from that same branch. Without one, the program's min and max temperatures are used.
     * Distances are absolute differences in Celsius.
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
        // The reducer and feedbacks run on the main thread, so the feedbacks can add and remove
        // the live layout views directly.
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
                    // This uses the same bound check as targetCloseToNeutral, so the two must
                    // change together. A branch with min 15 starts here; bounds of exactly 10 or
                    // 30 do not, because both limits are strict.
                    BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
                } else {
                    // No branch bound lies strictly between 10 and 30, so the flow skips the
                    // confirmation step at the start.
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
     * Same loop as the temperature flow, but values are Float pH readings with 7 as the neutral
     * value and two decimals in the labels. Fallback bounds are clamped to 0..14. A program min of
     * -1 becomes 0, and a max of 15 becomes 14. Bounds from an in-range branch are used as they
     * are, without clamping.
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
        // Only states that carry a flowOutput are emitted, and repeats of an equal output are
        // dropped. replayingShare lets several subscribers share one running system. take(1)
        // completes each subscriber after the first output, and the shared system is disposed once
        // none remain.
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
