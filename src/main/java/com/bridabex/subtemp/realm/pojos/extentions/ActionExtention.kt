package com.bridabex.subtemp.realm.pojos.extentions

import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionNode

/**
 * The node the workflow goes to after this action: the target of the first branch of the action's
 * node whose condition holds for this action, or null when no branch is followed.
 */
fun Action.followingActionNode(): ActionNode? {
    val builder = Action.Builder(this)
    return actionNode?.branches?.firstOrNull { it.shouldTraverseBranch(builder) }?.nextActionNode
}

/**
 * True when this action leads to another action the user has to take: a following node that is
 * not virtual and is not executed automatically.
 */
fun Action.requiresNextAction(): Boolean {
    val next = followingActionNode() ?: return false
    val type = next.actionType ?: return false
    return !next.isVirtual && !type.autoExecuted
}
