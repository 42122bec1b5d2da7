/*
 * Links a task to an ingredient it is done on; loadConfigurationItems groups these by
 * ingredientId, so one ingredient may collect several tasks.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the taskMetaAssignedIngredient table.
 */
data class TaskMetaAssignedIngredient(
    val id: Id,
    val storeNumber: String,
    val ingredientId: Id,
    val taskMetaId: Id
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val ingredientIdAdapter: ColumnAdapter<Id, String>,
        val taskMetaIdAdapter: ColumnAdapter<Id, String>
    )
}
