/*
 * Reads, adds and removes one store's workflow steps; each step points back to its workflow by
 * workflowId.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface WorkflowStepQueries : Transacter {
    fun selectAll(storeNumber: String): Query<WorkflowStep>

    fun insert(workflowStep: WorkflowStep)

    fun deleteAll(storeNumber: String)
}
