/*
 * Reads, adds and removes one store's workflows; Transacter lets callers group these calls in a
 * transaction.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface WorkflowQueries : Transacter {
    fun selectAll(storeNumber: String): Query<Workflow>

    fun insert(workflow: Workflow)

    fun deleteAll(storeNumber: String)
}
