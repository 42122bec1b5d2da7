/*
 * Decides whether an ActionBranch should be followed after the given action. It first reads a
 * temperature, ppm, expiration date or boolean from the action's value, depending on the value's
 * variant. It then tests that reading against the branch's conditionType.
 */
package com.bridabex.subtemp.realm.pojos.extentions

import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionBranch
import com.bridabex.subtemp.realm.pojos.ActionType
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.realm.pojos.ConditionType
import java.util.Date

fun ActionBranch.shouldTraverseBranch(lastActionBuilder: Action.Builder): Boolean {
    val max = max
    val min = min
    val excludeMin = excludeMin
    val excludeMax = excludeMax
    val timeLimit = timeLimit
    val conditionType = conditionType
    val boolValue = boolValue
    // Values with no number keep negative infinity, so they fail any BetweenMinMax check with a
    // finite min.
    var measuredValue = Float.NEGATIVE_INFINITY
    var expirationDate = Date()
    // An action with no date is treated as happening now.
    val lastDate = lastActionBuilder.date ?: Date()
    var binaryValue = false
    when (lastActionBuilder.value) {
        is ActionValue.TEMPERATURE -> measuredValue = (lastActionBuilder.value as ActionValue.TEMPERATURE).temperature.celciusValue
        is ActionValue.SANITIZER -> {
            measuredValue = (lastActionBuilder.value as ActionValue.SANITIZER).ppm
        }
        is ActionValue.EXPIRATION -> {
            expirationDate = (lastActionBuilder.value as ActionValue.EXPIRATION).date
        }
        is ActionValue.BINARY -> {
            binaryValue = (lastActionBuilder.value as ActionValue.BINARY).bool
        }
        else -> {}
    }
    when (conditionType) {
        ConditionType.BetweenMinMax -> {
            val minValue = min.toFloat()
            val maxValue = max.toFloat()
            // With min 0, max 5 and excludeMin set, 0 fails and 0.1 passes; 5 passes unless
            // excludeMax is set.
            return (measuredValue > minValue || (!excludeMin && measuredValue == minValue))
                    && (measuredValue < maxValue || (!excludeMax && measuredValue == maxValue))
        }
        ConditionType.Expired -> {
            // When the value is not an EXPIRATION, expirationDate is the time this function
            // started.
            return boolValue == (lastDate.compareTo(expirationDate) > 0)
        }
        ConditionType.Binary -> {
            return boolValue == binaryValue
        }
        ConditionType.TimeLimitExceeded -> {
            // With timeToComplete 60 and timeLimit 30, this holds once more than 90 seconds have
            // passed since lastDate; a null actionNode throws.
            return Date().getTime() > lastDate.getTime() + (lastActionBuilder.actionNode!!.timeToComplete * 1000L + timeLimit * 1000L)
        }
        ConditionType.Always -> {
            return true
        }
        else -> {
            // Any other condition follows the branch only when the next node has no action type or
            // an auto-executed one.
            val type: ActionType? = nextActionNode!!.actionType
            return type == null || type.autoExecuted
        }
    }
}
