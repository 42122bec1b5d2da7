/*
 * Holds one container row, which refers to an ingredient through its ingredientId. Its Adapter
 * stores both ids as strings and updatedDate as a Double, and none of the three values may be
 * null.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

/**
 * A row of the container table.
 */
data class Container(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val name: String,
    val ingredientId: Id,
    val updatedDate: Instant,
    val order: Int
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val ingredientIdAdapter: ColumnAdapter<Id, String>,
        val updatedDateAdapter: ColumnAdapter<Instant, Double>
    )
}
