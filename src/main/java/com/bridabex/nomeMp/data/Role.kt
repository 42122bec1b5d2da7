/*
 * Holds one role row as an immutable value whose hand-written toString, equals and hashCode each
 * cover all twelve fields in the same order. Instances go into RoleQueries.insert and come back
 * from its selects. The nested Adapter holds the column adapters for the Id and Instant fields,
 * the only non-primitive types here.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.ColumnAdapter
import com.bridabex.delightUtils.Id
import kotlinx.datetime.Instant

class Role(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val tenantId: String?,
    val name: String,
    val description: String,
    val isDefault: Boolean,
    val createdBy: String?,
    val createdAt: Instant,
    val lastUpdatedBy: String?,
    val lastUpdatedAt: Instant,
    val isRemoved: Boolean
) {
    /**
     * trimMargin strips everything up to and including the leading '|' on each line, so the text
     * starts with "Role [" and lists one field per line, indented two spaces; null fields print as
     * null.
     */
    override fun toString(): String {
        return """
  |Role [
  |  id: $id
  |  key: $key
  |  storeNumber: $storeNumber
  |  tenantId: $tenantId
  |  name: $name
  |  description: $description
  |  isDefault: $isDefault
  |  createdBy: $createdBy
  |  createdAt: $createdAt
  |  lastUpdatedBy: $lastUpdatedBy
  |  lastUpdatedAt: $lastUpdatedAt
  |  isRemoved: $isRemoved
  |]
  """.trimMargin()
    }

    /**
     * Every field counts, including the audit timestamps and isRemoved, so two copies of one row
     * stop being equal once either is updated.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Role) return false

        if (id != other.id) return false
        if (key != other.key) return false
        if (storeNumber != other.storeNumber) return false
        if (tenantId != other.tenantId) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (isDefault != other.isDefault) return false
        if (createdBy != other.createdBy) return false
        if (createdAt != other.createdAt) return false
        if (lastUpdatedBy != other.lastUpdatedBy) return false
        if (lastUpdatedAt != other.lastUpdatedAt) return false
        if (isRemoved != other.isRemoved) return false

        return true
    }

    /**
     * Folds each field in with result = 31 * result + fieldHash, in the same order as equals; null
     * fields add 0 and booleans add 1 or 0, so equal roles always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + storeNumber.hashCode()
        result = 31 * result + (tenantId?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (if (isDefault) 1 else 0)
        result = 31 * result + (createdBy?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + (lastUpdatedBy?.hashCode() ?: 0)
        result = 31 * result + lastUpdatedAt.hashCode()
        result = 31 * result + (if (isRemoved) 1 else 0)
        return result
    }

    /**
     * Converts id to a String column and both timestamps to Double columns through SQLDelight
     * ColumnAdapter.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val createdAtAdapter: ColumnAdapter<Instant, Double>,
        val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
    )
}
