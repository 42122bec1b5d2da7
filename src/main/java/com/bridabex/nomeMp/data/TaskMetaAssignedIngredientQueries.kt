/*
 * Reads, adds and removes one store's task-to-ingredient links, read whole when the items list
 * loads.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TaskMetaAssignedIngredientQueries : Transacter {
    fun selectAll(storeNumber: String): Query<TaskMetaAssignedIngredient>

    fun insert(taskMetaAssignedIngredient: TaskMetaAssignedIngredient)

    fun deleteAll(storeNumber: String)
}
