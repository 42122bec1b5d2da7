/*
 * Holds one ingredient of a store with an optional category; SQLDelight applies categoryIdAdapter
 * only to non-null values, so a missing category stays null.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the ingredient table.
 */
data class Ingredient(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val name: String,
    val imageName: String,
    val ZyIngKey: String?,
    val categoryId: Id?,
    val isEnabled: Boolean
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val categoryIdAdapter: ColumnAdapter<Id, String>
    )
}
