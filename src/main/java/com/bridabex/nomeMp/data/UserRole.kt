/*
 * Holds one row linking a user to a role within a store and tenant, with creation and last-update
 * audit fields and a removal flag. Equality and hashing cover all ten fields, so two instances
 * match only when every value matches. Adapter carries the column adapters that turn the
 * Identifier and Instant fields into their stored String and Double forms.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.ColumnAdapter
import com.bridabex.delightUtils.Identifier
import kotlinx.datetime.Instant

class UserRole(
  val id: String,
  val storeNumber: String,
  val tenantId: String,
  val roleId: Identifier,
  val userId: String,
  val createdAt: Instant,
  val createdBy: String,
  val lastUpdatedAt: Instant,
  val lastUpdatedBy: String?,
  val isRemoved: Boolean
) {
  /**
   * Puts each field on its own line; trimMargin strips the leading indent up to and including each
   * pipe.
   */
  public override fun toString(): String = """
  |UserRole [
  |  id: $id
  |  storeNumber: $storeNumber
  |  tenantId: $tenantId
  |  roleId: $roleId
  |  userId: $userId
  |  createdAt: $createdAt
  |  createdBy: $createdBy
  |  lastUpdatedAt: $lastUpdatedAt
  |  lastUpdatedBy: $lastUpdatedBy
  |  isRemoved: $isRemoved
  |]
  """.trimMargin()

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UserRole) return false

    if (id != other.id) return false
    if (storeNumber != other.storeNumber) return false
    if (tenantId != other.tenantId) return false
    if (roleId != other.roleId) return false
    if (userId != other.userId) return false
    if (createdAt != other.createdAt) return false
    if (createdBy != other.createdBy) return false
    if (lastUpdatedAt != other.lastUpdatedAt) return false
    if (lastUpdatedBy != other.lastUpdatedBy) return false
    if (isRemoved != other.isRemoved) return false
    return true
  }

  public override fun hashCode(): Int {
    // Folds each field in as result = 31 * result + hash, in the same order as equals, so equal
    // instances give equal hashes.
    var result = id.hashCode()
    result = 31 * result + storeNumber.hashCode()
    result = 31 * result + tenantId.hashCode()
    result = 31 * result + roleId.hashCode()
    result = 31 * result + userId.hashCode()
    result = 31 * result + createdAt.hashCode()
    result = 31 * result + createdBy.hashCode()
    result = 31 * result + lastUpdatedAt.hashCode()
    // lastUpdatedBy is the only nullable field; null adds 0, and equals treats two nulls as equal.
    result = 31 * result + (lastUpdatedBy?.hashCode() ?: 0)
    result = 31 * result + if (isRemoved) 1 else 0
    return result
  }

  class Adapter(
    val roleIdAdapter: ColumnAdapter<Identifier, String>,
    val createdAtAdapter: ColumnAdapter<Instant, Double>,
    val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
  )
}
