/*
 * Describes one task of a store: what it is done on, its workflow and checklist, and its required,
 * enabled and removed flags.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the taskMeta table.
 */
data class TaskMeta(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val name: String,
    val type: TaskType,
    val minRequiredIngredientCount: Int?,
    val workflowId: Id,
    val checkListId: Id,
    val isRequired: Boolean,
    val isEnabled: Boolean,
    val isRemoved: Boolean,
    val unitsNames: String
) {
    /**
     * The database passes TaskTypeAdapter as typeAdapter: "Equipment" decodes to
     * TaskType.Equipment, an unknown "Oven" decodes to Other("Oven"), and encode writes rawValue
     * back unchanged, so unknown types survive a round trip.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val typeAdapter: ColumnAdapter<TaskType, String>,
        val workflowIdAdapter: ColumnAdapter<Id, String>,
        val checkListIdAdapter: ColumnAdapter<Id, String>
    )
}
