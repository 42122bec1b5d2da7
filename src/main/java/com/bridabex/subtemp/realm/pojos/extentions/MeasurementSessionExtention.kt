package com.bridabex.subtemp.realm.pojos.extentions

import com.bridabex.subtemp.realm.pojos.ActionNode
import com.bridabex.subtemp.realm.pojos.MeasurementSession

/**
 * The node of the next action of this session: the program's root node while no action was taken
 * (the legacy root for sessions of the old workflow), afterwards the node the last action's
 * branches lead to, or null when the workflow is done.
 */
fun MeasurementSession.getNextActionNode(): ActionNode? {
    val lastAction = lastAction
    if (lastAction == null) {
        val program = measurementLogEntry?.measurementProgram ?: return null
        return if (oldWorkFlow) program.legacyRootActionNode ?: program.rootActionNode else program.rootActionNode
    }
    return lastAction.followingActionNode()
}

/**
 * True when the session's first measurement called for a further action, that is, the measurement
 * taken first required a corrective step.
 */
fun MeasurementSession.isInitiallyRequiredAction(): Boolean =
    firstMeasurementAction?.requiresNextAction() ?: false
