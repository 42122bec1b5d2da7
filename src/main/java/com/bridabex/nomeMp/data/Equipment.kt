/*
 * Holds one equipment row of a store, linked to its kind by equipmentTypeId; the nested Adapter
 * converts both Id columns to and from text.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the equipment table.
 */
data class Equipment(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val name: String,
    val iotId: String,
    val equipmentTypeId: Id,
    val order: Int
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val equipmentTypeIdAdapter: ColumnAdapter<Id, String>
    )
}
