package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.bridabex.delightUtils.Identifier
import kotlinx.datetime.Instant

interface UserRoleQueries : Transacter {
  /**
   * Every column is passed, as in UserQueries.update, so unchanged values must be supplied too.
   */
  fun update(
    id: String,
    storeNumber: String,
    roleId: Identifier,
    tenantId: String,
    createdAt: Instant,
    createdBy: String,
    lastUpdatedAt: Instant,
    lastUpdatedBy: String?,
    isRemoved: Boolean,
    userId: String
  )

  fun selectById(ids: Collection<String>): Query<UserRole>

  fun selectAllUserRolesForRoles(tenantId: String, roleIds: Collection<Identifier>): Query<UserRole>

  fun selectUserRoles(tenantId: String, userId: String): Query<UserRole>

  fun insert(userRole: UserRole)
  /**
   * Takes the tenant as well as the id, unlike UserQueries.removeUser.
   */
  fun remove(
    lastUpdatedAt: Instant,
    id: String,
    tenantId: String
  )

  /**
   * Has no row limit, so it returns all matching links at once.
   */
  fun unsyncedUserRoles(tenantId: String, lastSync: Instant): Query<UserRole>
}
