package com.bridabex.subtemp.usecases

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionNode
import com.bridabex.subtemp.realm.pojos.ActionValue
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.realm.pojos.Platen
import com.bridabex.subtemp.realm.pojos.extentions.getNextActionNode
import com.bridabex.subtemp.realm.pojos.extentions.shouldTraverseBranch
import com.bridabex.subtemp.services.base.Result

/**
 * Records the actions taken on the items of a temp log: a measured value at the next node of a
 * session's workflow, or a new value for an action already taken.
 */
class ActionUseCase {

    sealed class TakeActionParameter {
        /** The action starts a new session of the item. */
        object CreateNewSession : TakeActionParameter()

        /** The action continues this session when its workflow has a next node, else starts a new one. */
        data class AttemptOnSession(val session: MeasurementSession) : TakeActionParameter()
    }

    /**
     * Takes the action with this value for the entry, in the session the parameter names or a new
     * one; the action knows whether its value is in range. Fails when the entry's program has no
     * node to take it at.
     */
    fun takeActionForMle(
        measurementLogEntry: MeasurementLogEntry,
        actionValue: ActionValue,
        metadata: Action.Metadata,
        platen: Platen?,
        chosenItemName: String?,
        parameter: TakeActionParameter
    ): Result<Action, String> {
        var result: Result<Action, String> = Result.Failure("no action node for ${measurementLogEntry.itemName}")
        RealmService.getInstance().update { _ ->
            val existing = (parameter as? TakeActionParameter.AttemptOnSession)?.session
            val session = existing?.takeIf { it.getNextActionNode() != null }
                ?: newSession(measurementLogEntry, platen, chosenItemName)
            val node = session.getNextActionNode() ?: return@update
            val action = RealmService.getInstance().createObject(Action::class.java)
            action.actionNode = node
            action.order = session.actions.size
            write(action, node, actionValue, metadata)
            action.setMeasurementSession(session)
            measurementLogEntry.updateTimestamp(metadata.date)
            result = Result.Success(action)
        }
        return result
    }

    /** Gives the action a new value, taken with this metadata. */
    fun updateAction(action: Action, actionValue: ActionValue, metadata: Action.Metadata): Result<Action, String> {
        RealmService.getInstance().update { _ ->
            write(action, action.actionNode, actionValue, metadata)
            action.measurementSession?.updateTimestamp(metadata.date)
        }
        return Result.Success(action)
    }

    private fun newSession(measurementLogEntry: MeasurementLogEntry, platen: Platen?, chosenItemName: String?): MeasurementSession =
        RealmService.getInstance().createObject(MeasurementSession::class.java).also {
            it.measurementLogEntry = measurementLogEntry
            it.platen = platen
            it.chosenItemName = chosenItemName
        }

    private fun write(action: Action, node: ActionNode, actionValue: ActionValue, metadata: Action.Metadata) {
        when (actionValue) {
            is ActionValue.TEMPERATURE -> action.floatValue = actionValue.temperature.celciusValue
            is ActionValue.SANITIZER -> action.floatValue = actionValue.ppm
            is ActionValue.NUMBER -> action.floatValue = actionValue.number
            is ActionValue.BINARY -> action.boolValue = actionValue.bool
            is ActionValue.EXPIRATION -> action.dateValue = actionValue.date
        }
        action.notMeasured = false
        action.date = metadata.date
        action.methodString = metadata.method.name
        action.autoRecognized = metadata.autoRecognized.name
        action.userName = metadata.userName
        action.userKey = metadata.userKey
        // In range when the branch the value follows says so.
        val builder = Action.Builder(node, actionValue, metadata.date)
        action.isInRange = node.branches.firstOrNull { it.shouldTraverseBranch(builder) }?.inRange == true
    }
}
