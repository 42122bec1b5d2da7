package com.bridabex.workflow.core.runtime.models

import com.bridabex.workflow.core.models.NodeDefinition

/**
 * One activity of a running workflow: its definition, its place in the run order and how far its
 * execution has come.
 */
data class Node(
    val name: String,
    val sequence: Int,
    val nodeDefinition: NodeDefinition,
    val executionStatus: Status
) {
    enum class Status {
        Pending,
        Executed,
        Blocked,
        Cancelled,
    }
}
