/*
 * Places a task in a checklist section at an optional display order; it carries no store number,
 * and its nullable checklistId passes through its adapter only when a value is present.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the sectionTaskMeta table.
 */
data class SectionTaskMeta(
    val id: Id,
    val displayOrder: Int?,
    val checklistSectionId: Id,
    val taskMetaId: Id,
    val checklistId: Id?
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val checklistSectionIdAdapter: ColumnAdapter<Id, String>,
        val taskMetaIdAdapter: ColumnAdapter<Id, String>,
        val checklistIdAdapter: ColumnAdapter<Id, String>
    )
}
