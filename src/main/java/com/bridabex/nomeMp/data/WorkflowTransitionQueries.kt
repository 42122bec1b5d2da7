/*
 * Reads, adds and removes one store's workflow transitions, each joining two steps of one
 * workflow.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface WorkflowTransitionQueries : Transacter {
    fun selectAll(storeNumber: String): Query<WorkflowTransition>

    fun insert(workflowTransition: WorkflowTransition)

    fun deleteAll(storeNumber: String)
}
