/*
 * Models one permission row with audit Instants and an isRemoved flag; the nested Adapter maps
 * those Instants to Double columns.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

data class Permission(
    val id: Int,
    val name: String,
    val createdBy: String?,
    val createdAt: Instant,
    val lastUpdatedBy: String?,
    val lastUpdatedAt: Instant,
    val isRemoved: Boolean,
) {
    /**
     * trimMargin removes each line's indent up to the pipe, so output lines start flush.
     */
    override fun toString(): String {
        return """
  |Permission [
  |  id: $id
  |  name: $name
  |  createdBy: $createdBy
  |  createdAt: $createdAt
  |  lastUpdatedBy: $lastUpdatedBy
  |  lastUpdatedAt: $lastUpdatedAt
  |  isRemoved: $isRemoved
  |]
  """.trimMargin()
    }

    class Adapter(
        val createdAtAdapter: ColumnAdapter<Instant, Double>,
        val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>,
    )
}
