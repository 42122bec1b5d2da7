package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import kotlinx.datetime.Instant

interface UserQueries : Transacter {
  /**
   * Every column is an argument, so fields that don't change must be passed back as they were
   * read.
   */
  fun update(
    id: String,
    firstName: String,
    lastName: String,
    email: String,
    isActive: Boolean,
    phone: String?,
    status: Int,
    isSynced: Boolean,
    createdAt: Instant,
    lastUpdatedAt: Instant,
    createdBy: String,
    lastUpdatedBy: String?,
    tenantId: String
  )

  fun selectUser(id: String): Query<User>

  fun insertUser(User: User)

  fun selectAll(tenantId: String): Query<User>

  fun selectAllUserIds(tenantId: String): Query<String>

  fun selectById(ids: Collection<String>): Query<User>

  fun removeUser(
    lastUpdatedAt: Instant,
    id: String
  )

  fun selectExisting(tenantId: String): Query<User>

  fun selectByName(
    firstName: String,
    lastName: String,
    tenantId: String
  ): Query<User>

  /**
   * Unlike unsyncedUserRoles this takes a row limit, so draining every unsynced user may take more
   * than one call.
   */
  fun unsyncedUsers(
    tenantId: String,
    lastSync: Instant,
    limit: Int
  ): Query<User>
}
