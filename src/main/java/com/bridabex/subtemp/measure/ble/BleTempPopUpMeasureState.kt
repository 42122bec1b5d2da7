/*
 * Holds the state of one BLE temperature pop-up for a single action node. It is generic over the
 * reading type T, so the distance, the bounds, the neutral point and the formatting are passed in.
 * The companion's initial builds the starting instance, and the caller chooses the first
 * MeasureState. MeasureState runs from waiting, through stabilizing and saving, to showing the
 * completed action. Several fields are var, so one instance is updated in place as readings arrive
 * and the step changes.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionBranch
import com.bridabex.subtemp.realm.pojos.ActionNode
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.MeasurementVariable

/**
 * Only constructor parameters take part in equals, hashCode and copy. The body properties below
 * are left out of equality and are recomputed whenever copy builds a new instance.
 */
data class BleTempPopUpMeasureState<T : Comparable<T>>(
    val measurementLogEntry: MeasurementLogEntry,
    var measurementSession: MeasurementSession?,
    val taskMeta: TaskMeta?,
    val platenName: String?,
    val chosenItemName: String?,
    val navigateToCorrectiveActions: Boolean,
    val dist: (T, T) -> Float,
    val minValue: T,
    val maxValue: T,
    val neutralValue: T,
    val format: (T)->String,
    val formatRange: (T, T)->String,
    val targetCloseToNeutral: (ActionNode) -> Boolean,
    var lastBleReading: T? = null,
    var isConnectedToDevice: Boolean = false,
    var measureState: MeasureState,
    var isWaitingForTempToStabilize: Boolean = false,
    val actionNode: ActionNode,
    var actionToUpdate: Action?,
    var flowOutput: BleTempPopUpOutput? = null,
) {

    /**
     * The getter recomputes this on every read and takes whichever bound lies nearer to neutral.
     * For example, with the absolute difference as dist, min 0, max 100 and neutral 20, this gives
     * min(20, 80) = 20.
     */
    val distanceNeutralWorkflowBoundary: Float
        get() = minOf(dist(minValue, neutralValue), dist(maxValue, neutralValue))

    /**
     * These three are evaluated once, when the instance is constructed.
     */
    val program = measurementLogEntry.measurementProgram
    val measurementVariable = MeasurementVariable.fromString(actionNode.resultVariableString, null)
    val isTargetTemperatureCloseToAmbient =  targetTemperatureCloseToAmbient(actionNode)

    companion object {
        private fun targetTemperatureCloseToAmbient(actionNode: ActionNode): Boolean {
            // A branch is close to ambient when either of its bounds lies strictly between 10 and 30.
            fun isCloseToAmbient(branch: ActionBranch) =
                (branch.min.toFloat() > 10.0f && branch.min.toFloat() < 30.0f)
                        || (branch.max.toFloat() > 10.0f && branch.max.toFloat() < 30.0f)
            // A node with no branches yields false. A branch with min 2 and max 8 does not count.
            // A branch with min 15 does. A bound of exactly 10 or 30 never counts, because both
            // comparisons are strict.
            return actionNode.branches.any{ isCloseToAmbient(it) }
        }

        // Maps the ambient check to a starting step: close to ambient gives
        // WaitingForUserConfirmation, and anything else gives
        // WaitingForTemperatureToReachTheTriggerPoint.
        private fun computeMeasurementMethod(actionNode: ActionNode): BleTempPopUpMeasureState.MeasureState {
            val isTargetTemperatureCloseToAmbient: Boolean =
                targetTemperatureCloseToAmbient(actionNode)

            return when (isTargetTemperatureCloseToAmbient) {
                true -> BleTempPopUpMeasureState.MeasureState.WaitingForUserConfirmation
                else -> BleTempPopUpMeasureState.MeasureState.WaitingForTemperatureToReachTheTriggerPoint
            }
        }

        // Sets the instance as connected and not stabilizing. lastBleReading and flowOutput are
        // left null, and the caller's initialMeasureState is used unchanged.
        fun <T : Comparable<T>> initial(
            measurementLogEntry: MeasurementLogEntry,
            measurementSession: MeasurementSession?,
            taskMeta: TaskMeta? = null,
            platenName: String? = null,
            chosenItemName: String? = null,
            navigateToCorrectiveActions: Boolean,
            actionNode: ActionNode,
            actionToUpdate: Action?,
            dist: (T, T) -> Float,
            minValue: T,
            maxValue: T,
            neutralValue: T,
            format: (T)->String,
            formatRange: (T, T)->String,
            targetCloseToNeutral: (ActionNode) -> Boolean,
            initialMeasureState: BleTempPopUpMeasureState.MeasureState,
        ): BleTempPopUpMeasureState<T> =
            BleTempPopUpMeasureState<T>(
            measurementLogEntry = measurementLogEntry,
            measurementSession = measurementSession,
            taskMeta = taskMeta,
            platenName = platenName,
            chosenItemName = chosenItemName,
            navigateToCorrectiveActions = navigateToCorrectiveActions,
            actionNode = actionNode,
            isConnectedToDevice = true,
            isWaitingForTempToStabilize = false,
            actionToUpdate = actionToUpdate,
            dist = dist,
            minValue = minValue,
            maxValue = maxValue,
            neutralValue = neutralValue,
            format = format,
            formatRange = formatRange,
            targetCloseToNeutral = targetCloseToNeutral,
            measureState = initialMeasureState
        )
    }

    sealed class MeasureState {
        object WaitingForTemperatureToReachTheTriggerPoint : MeasureState()
        object WaitingForUserConfirmation : MeasureState()
        /**
         * Records whether the user confirmed that the probe is inserted before stabilizing began.
         */
        data class WaitingForTempToStabilize(val userConfirmedThatProbeIsInserted: Boolean) :
            MeasureState()
        /**
         * Carries the value to store and the method used to obtain it.
         */
        data class Saving(
            val actionValue: ActionValue,
            val method: Constants.MeasurementMethod
        ) : MeasureState()
        data class ShowingMeasurementCompleted(val action: Action) : MeasureState()

        /**
         * True for both waiting objects and for WaitingForTempToStabilize, whatever its flag
         * holds. False for Saving and ShowingMeasurementCompleted.
         */
        val isMeasuring get() = when (this) {
            WaitingForTemperatureToReachTheTriggerPoint, WaitingForUserConfirmation -> true
            else -> this is WaitingForTempToStabilize
        }
    }
}
