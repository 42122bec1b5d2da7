package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.bridabex.delightUtils.Identifier
import kotlinx.datetime.Instant

/**
 * Declares the SQLDelight queries on user-role rows: by id list, by store and role list, by user
 * and store, and by store and modification time, plus insert, update and remove. Each query comes
 * in two forms. One takes a mapper that receives the ten columns in UserRole's order. The other
 * returns UserRole directly.
 */
interface UserRoleQueries : Transacter {
  /**
   * The id comes last and picks the row; the nine values before it replace that row's columns, so
   * callers must supply unchanged ones too.
   */
  fun update(
    storeNumber: String,
    tenantId: String,
    roleId: Identifier,
    userId: String,
    createdAt: Instant,
    createdBy: String,
    lastUpdatedAt: Instant,
    lastUpdatedBy: String?,
    isRemoved: Boolean,
    id: String
  )

  /**
   * The mapper lets a caller build its own non-null type straight from the columns instead of a
   * UserRole.
   */
  fun <T : Any> selectById(id: Collection<String>, mapper: (
    id: String,
    storeNumber: String,
    tenantId: String,
    roleId: Identifier,
    userId: String,
    createdAt: Instant,
    createdBy: String,
    lastUpdatedAt: Instant,
    lastUpdatedBy: String?,
    isRemoved: Boolean
  ) -> T): Query<T>

  fun selectById(id: Collection<String>): Query<UserRole>

  fun <T : Any> selectAllUserRolesForRoles(storeNumber: String, roleId: Collection<Identifier>, mapper: (
    id: String,
    storeNumber: String,
    tenantId: String,
    roleId: Identifier,
    userId: String,
    createdAt: Instant,
    createdBy: String,
    lastUpdatedAt: Instant,
    lastUpdatedBy: String?,
    isRemoved: Boolean
  ) -> T): Query<T>

  fun selectAllUserRolesForRoles(storeNumber: String, roleId: Collection<Identifier>): Query<UserRole>

  fun <T : Any> selectUserRoles(userId: String, storeNumber: String, mapper: (
    id: String,
    storeNumber: String,
    tenantId: String,
    roleId: Identifier,
    userId: String,
    createdAt: Instant,
    createdBy: String,
    lastUpdatedAt: Instant,
    lastUpdatedBy: String?,
    isRemoved: Boolean
  ) -> T): Query<T>

  fun selectUserRoles(userId: String, storeNumber: String): Query<UserRole>

  fun insert(userRole: UserRole)
  /**
   * Marks every role link of the user as removed, in every store.
   */
  fun remove(
    lastUpdatedAt: Instant,
    lastUpdatedBy: String?,
    userId: String
  )

  /**
   * Unlike unsyncedUsers in UserQueries, this takes no limit, so every matching row comes back in
   * one query.
   */
  fun <T : Any> unsyncedUserRoles(storeNumber: String, modifiedAfter: Instant, mapper: (
    id: String,
    storeNumber: String,
    tenantId: String,
    roleId: Identifier,
    userId: String,
    createdAt: Instant,
    createdBy: String,
    lastUpdatedAt: Instant,
    lastUpdatedBy: String?,
    isRemoved: Boolean
  ) -> T): Query<T>

  fun unsyncedUserRoles(storeNumber: String, modifiedAfter: Instant): Query<UserRole>
}
