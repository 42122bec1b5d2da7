/*
 * Holds one category row. Its Adapter converts id and the optional parentId between Id and the
 * strings stored in their columns.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the category table.
 */
data class Category(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val name: String,
    val parentId: Id?
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val parentIdAdapter: ColumnAdapter<Id, String>
    )
}
