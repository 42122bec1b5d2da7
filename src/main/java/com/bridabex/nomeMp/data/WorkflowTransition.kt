/*
 * Joins two steps of one workflow, from fromWorkflowStepId to toWorkflowStepId, with an optional
 * min, max, expression type and value and an expectedEvaluation flag. Its Adapter carries one Id
 * converter per Id column, and the database fills all four with IdAdapter.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the workflowTransition table.
 */
data class WorkflowTransition(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val min: Float?,
    val max: Float?,
    val expressionType: String?,
    val value: String?,
    val expectedEvaluation: Boolean,
    val workflowId: Id,
    val fromWorkflowStepId: Id,
    val toWorkflowStepId: Id
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val workflowIdAdapter: ColumnAdapter<Id, String>,
        val fromWorkflowStepIdAdapter: ColumnAdapter<Id, String>,
        val toWorkflowStepIdAdapter: ColumnAdapter<Id, String>
    )
}
