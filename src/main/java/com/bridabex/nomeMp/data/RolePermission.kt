/*
 * Holds one row linking a role, by roleId, to a permission and a module given as plain Ints, with
 * toString, equals and hashCode covering all eleven fields. RolePermissionQueries takes and
 * returns these rows. The nested Adapter converts both Id fields and both Instant timestamps.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.ColumnAdapter
import com.bridabex.delightUtils.Id
import kotlinx.datetime.Instant

class RolePermission(
    val id: Id,
    val storeNumber: String,
    val tenantId: String?,
    val roleId: Id,
    val permissionId: Int,
    val moduleId: Int,
    val createdBy: String?,
    val createdAt: Instant,
    val lastUpdatedBy: String?,
    val lastUpdatedAt: Instant,
    val isRemoved: Boolean
) {
    /**
     * Prints one field per line under "RolePermission [", using each value's own toString, so
     * roleId appears however Id renders itself.
     */
    override fun toString(): String {
        return """
  |RolePermission [
  |  id: $id
  |  storeNumber: $storeNumber
  |  tenantId: $tenantId
  |  roleId: $roleId
  |  permissionId: $permissionId
  |  moduleId: $moduleId
  |  createdBy: $createdBy
  |  createdAt: $createdAt
  |  lastUpdatedBy: $lastUpdatedBy
  |  lastUpdatedAt: $lastUpdatedAt
  |  isRemoved: $isRemoved
  |]
  """.trimMargin()
    }

    /**
     * Matching roleId, permissionId and moduleId is not enough for equality; id, the audit fields
     * and isRemoved must match too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RolePermission) return false

        if (id != other.id) return false
        if (storeNumber != other.storeNumber) return false
        if (tenantId != other.tenantId) return false
        if (roleId != other.roleId) return false
        if (permissionId != other.permissionId) return false
        if (moduleId != other.moduleId) return false
        if (createdBy != other.createdBy) return false
        if (createdAt != other.createdAt) return false
        if (lastUpdatedBy != other.lastUpdatedBy) return false
        if (lastUpdatedAt != other.lastUpdatedAt) return false
        if (isRemoved != other.isRemoved) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + storeNumber.hashCode()
        result = 31 * result + (tenantId?.hashCode() ?: 0)
        result = 31 * result + roleId.hashCode()
        // The Int fields are added as they are, which is the same as adding their hashCode.
        result = 31 * result + permissionId
        result = 31 * result + moduleId
        result = 31 * result + (createdBy?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + (lastUpdatedBy?.hashCode() ?: 0)
        result = 31 * result + lastUpdatedAt.hashCode()
        result = 31 * result + (if (isRemoved) 1 else 0)
        return result
    }

    /**
     * idAdapter and roleIdAdapter are separate parameters, so each of the two Id columns gets its
     * own conversion.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val roleIdAdapter: ColumnAdapter<Id, String>,
        val createdAtAdapter: ColumnAdapter<Instant, Double>,
        val lastUpdatedAtAdapter: ColumnAdapter<Instant, Double>
    )
}
