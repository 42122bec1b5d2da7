/*
 * Holds one checklist section of a store, linked by checklistId, with a nullable displayOrder; the
 * Adapter converts both Id columns to text.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the section table.
 */
data class Section(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val name: String,
    val displayOrder: Int?,
    val checklistId: Id
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val checklistIdAdapter: ColumnAdapter<Id, String>
    )
}
