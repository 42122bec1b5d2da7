/*
 * Reads and writes the UserRole table through a SqlDriver. Each read returns a Query object that
 * binds its parameters, runs its SQL when executed, and decodes columns into a caller-supplied
 * mapper or a UserRole, using adapters held on the database. The three writes are an
 * insert-or-replace, a full update by id, and a soft remove by userId. After running its
 * statement, each write notifies the listener lists in this class and two lists held by other
 * query objects, so live queries re-run. The database object is shared state: it supplies every
 * column adapter and the sibling query objects whose lists are notified.
 */
package com.bridabex.nomeMp.NomeMp

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.`internal`.copyOnWriteList
import com.bridabex.delightUtils.Id as DelightId
import com.bridabex.nomeMp.data.UserRole
import com.bridabex.nomeMp.data.UserRoleQueries
import kotlinx.datetime.Instant

/**
 * The driver both runs the statements and backs the transactions inherited from TransacterImpl,
 * and database.userRoleAdapter converts role ids and instants to and from their stored forms.
 */
internal class UserRoleQueriesImpl(
  val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), UserRoleQueries {
  /**
   * Selects the non-removed rows of one store whose roleId is any of the given ids. Instances are
   * tracked in the selectAllUserRolesForRoles list.
   */
  inner class SelectAllUserRolesForRolesQuery<out T : Any>(
    val storeNumber: kotlin.String,
    val roleId: Collection<DelightId>,
    mapper: (SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(selectAllUserRolesForRoles, mapper) {
    override fun execute(): SqlCursor {
      // createArguments yields one placeholder per element, so three roles give "(?, ?, ?)" and
      // the SQL text changes with the collection size.
      val roleIdIndexes = createArguments(count = roleId.size)
      // No fixed statement identifier is passed here because the SQL text depends on roleId.size.
      return driver.executeQuery(null, """
      |SELECT * FROM UserRole
      |WHERE storeNumber = ?
      |AND roleId IN $roleIdIndexes
      |AND isRemoved = 0
      """.trimMargin(), roleId.size + 1) {
        // storeNumber takes parameter 1, so role ids start at index 2. With three roles they fill
        // slots 2, 3 and 4, which matches the count of roleId.size + 1 = 4. Each id is encoded to
        // a string by roleIdAdapter.
        bindString(1, storeNumber)
        roleId.forEachIndexed { index, roleId_ ->
          bindString(index + 2, database.userRoleAdapter.roleIdAdapter.encode(roleId_))
        }
      }
    }

    override fun toString(): String = "UserRole.sq:selectAllUserRolesForRoles"
  }

  /**
   * Selects the active, not soft-removed roles of one user within one store. It uses two fixed
   * parameters, so the SQL text never changes.
   */
  inner class SelectUserRolesQuery<out T : Any>(
    val userId: kotlin.String,
    val storeNumber: kotlin.String,
    mapper: (SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(selectUserRoles, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1813450191, """
        |SELECT UserRole.* FROM UserRole
        |WHERE userId = ?
        |AND storeNumber = ?
        |AND isRemoved = 0
        """.trimMargin(), 2) {
      bindString(1, userId)
      bindString(2, storeNumber)
    }

    override fun toString(): String = "UserRole.sq:selectUserRoles"
  }

  /**
   * Unlike the other reads, this query has no isRemoved filter, so soft-removed rows are returned
   * too. Ids bind from index 1 because no other parameter precedes them.
   */
  inner class SelectByIdQuery<out T : Any>(
    val id: Collection<kotlin.String>,
    mapper: (SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor {
      val idIndexes = createArguments(count = id.size)
      return driver.executeQuery(null, """
      |SELECT UserRole.* FROM UserRole
      |WHERE id IN $idIndexes
      """.trimMargin(), id.size) {
        id.forEachIndexed { index, id_ ->
          bindString(index + 1, id_)
        }
      }
    }

    override fun toString(): String = "UserRole.sq:selectById"
  }

  /**
   * Returns every row of a store changed strictly after modifiedAfter, including soft-removed
   * ones, so removals made by remove also show up here.
   */
  inner class UnsyncedUserRolesQuery<out T : Any>(
    val storeNumber: kotlin.String,
    val modifiedAfter: Instant,
    mapper: (SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(unsyncedUserRoles, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(998975000, """
        |SELECT UserRole.* FROM UserRole
        |WHERE storeNumber = ?
        |AND lastUpdatedAt > ?
        """.trimMargin(), 2) {
      bindString(1, storeNumber)
      // The instant is encoded with the same lastUpdatedAtAdapter used when writing lastUpdatedAt,
      // so the ">" compares values on one scale.
      bindDouble(2, database.userRoleAdapter.lastUpdatedAtAdapter.encode(modifiedAfter))
    }

    override fun toString(): String = "UserRole.sq:unsyncedUserRoles"
  }

  /**
   * These lists track the Query instances of each kind. notifyQueries walks them after a write,
   * and the copy-on-write lists can be read while queries are being added or removed.
   */
  internal val selectAllUserRolesForRoles: MutableList<Query<*>> = copyOnWriteList()

  internal val selectUserRoles: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val unsyncedUserRoles: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The cursor columns follow the table's column order. Column 3 is decoded to a role id, columns
   * 5 and 7 are decoded from doubles to Instants, and column 8 is the only nullable one. Column 9
   * maps 1L to true and any other value to false. Each "!!" throws if that column holds NULL.
   */
  override fun <T : Any> selectAllUserRolesForRoles(
    storeNumber: kotlin.String,
    roleId: Collection<DelightId>,
    mapper: (
      id: kotlin.String,
      storeNumber: kotlin.String,
      tenantId: kotlin.String,
      roleId: DelightId,
      userId: kotlin.String,
      createdAt: Instant,
      createdBy: kotlin.String,
      lastUpdatedAt: Instant,
      lastUpdatedBy: kotlin.String?,
      isRemoved: Boolean
    ) -> T
  ): com.squareup.sqldelight.Query<T> = SelectAllUserRolesForRolesQuery(storeNumber, roleId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      database.userRoleAdapter.roleIdAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      database.userRoleAdapter.createdAtAdapter.decode(cursor.getDouble(5)!!),
      cursor.getString(6)!!,
      database.userRoleAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(7)!!),
      cursor.getString(8),
      cursor.getLong(9)!! == 1L
    )
  }

  /**
   * A convenience overload that passes a mapper building a UserRole from the ten decoded columns.
   */
  override fun selectAllUserRolesForRoles(storeNumber: kotlin.String, roleId: Collection<DelightId>):
      com.squareup.sqldelight.Query<UserRole> = selectAllUserRolesForRoles(storeNumber, roleId) {
      id, storeNumber_, tenantId, roleId_, userId, createdAt, createdBy, lastUpdatedAt, lastUpdatedBy,
      isRemoved ->
    UserRole(
      id,
      storeNumber_,
      tenantId,
      roleId_,
      userId,
      createdAt,
      createdBy,
      lastUpdatedAt,
      lastUpdatedBy,
      isRemoved
    )
  }

  /**
   * Uses the same column decoding as the other mapper overloads, applied to the rows matched by
   * id.
   */
  override fun <T : Any> selectById(id: Collection<kotlin.String>, mapper: (
    id: kotlin.String,
    storeNumber: kotlin.String,
    tenantId: kotlin.String,
    roleId: DelightId,
    userId: kotlin.String,
    createdAt: Instant,
    createdBy: kotlin.String,
    lastUpdatedAt: Instant,
    lastUpdatedBy: kotlin.String?,
    isRemoved: Boolean
  ) -> T): com.squareup.sqldelight.Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      database.userRoleAdapter.roleIdAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      database.userRoleAdapter.createdAtAdapter.decode(cursor.getDouble(5)!!),
      cursor.getString(6)!!,
      database.userRoleAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(7)!!),
      cursor.getString(8),
      cursor.getLong(9)!! == 1L
    )
  }

  /**
   * Builds a UserRole for each row, including soft-removed rows, since SelectByIdQuery does not
   * filter them out.
   */
  override fun selectById(id: Collection<kotlin.String>): com.squareup.sqldelight.Query<UserRole> =
      selectById(id) { id_, storeNumber, tenantId, roleId, userId, createdAt, createdBy, lastUpdatedAt,
      lastUpdatedBy, isRemoved ->
    UserRole(
      id_,
      storeNumber,
      tenantId,
      roleId,
      userId,
      createdAt,
      createdBy,
      lastUpdatedAt,
      lastUpdatedBy,
      isRemoved
    )
  }

  /**
   * Uses the same decoding as selectAllUserRolesForRoles, but the rows are limited to one user and
   * one store.
   */
  override fun <T : Any> selectUserRoles(
    userId: kotlin.String,
    storeNumber: kotlin.String,
    mapper: (
      id: kotlin.String,
      storeNumber: kotlin.String,
      tenantId: kotlin.String,
      roleId: DelightId,
      userId: kotlin.String,
      createdAt: Instant,
      createdBy: kotlin.String,
      lastUpdatedAt: Instant,
      lastUpdatedBy: kotlin.String?,
      isRemoved: Boolean
    ) -> T
  ): com.squareup.sqldelight.Query<T> = SelectUserRolesQuery(userId, storeNumber) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      database.userRoleAdapter.roleIdAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      database.userRoleAdapter.createdAtAdapter.decode(cursor.getDouble(5)!!),
      cursor.getString(6)!!,
      database.userRoleAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(7)!!),
      cursor.getString(8),
      cursor.getLong(9)!! == 1L
    )
  }

  /**
   * The parameter names carry an underscore suffix so they do not clash with the outer userId and
   * storeNumber parameters.
   */
  override fun selectUserRoles(userId: kotlin.String, storeNumber: kotlin.String):
      com.squareup.sqldelight.Query<UserRole> = selectUserRoles(userId, storeNumber) { id_, storeNumber_,
      tenantId, roleId, userId_, createdAt, createdBy, lastUpdatedAt, lastUpdatedBy, isRemoved ->
    UserRole(
      id_,
      storeNumber_,
      tenantId,
      roleId,
      userId_,
      createdAt,
      createdBy,
      lastUpdatedAt,
      lastUpdatedBy,
      isRemoved
    )
  }

  /**
   * Uses the same decoding as the other reads. lastUpdatedAt is also the column that the query
   * compares against modifiedAfter.
   */
  override fun <T : Any> unsyncedUserRoles(
    storeNumber: kotlin.String,
    modifiedAfter: Instant,
    mapper: (
      id: kotlin.String,
      storeNumber: kotlin.String,
      tenantId: kotlin.String,
      roleId: DelightId,
      userId: kotlin.String,
      createdAt: Instant,
      createdBy: kotlin.String,
      lastUpdatedAt: Instant,
      lastUpdatedBy: kotlin.String?,
      isRemoved: Boolean
    ) -> T
  ): com.squareup.sqldelight.Query<T> = UnsyncedUserRolesQuery(storeNumber, modifiedAfter) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      database.userRoleAdapter.roleIdAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      database.userRoleAdapter.createdAtAdapter.decode(cursor.getDouble(5)!!),
      cursor.getString(6)!!,
      database.userRoleAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(7)!!),
      cursor.getString(8),
      cursor.getLong(9)!! == 1L
    )
  }

  /**
   * Builds a UserRole for each row changed after modifiedAfter in the given store.
   */
  override fun unsyncedUserRoles(storeNumber: kotlin.String, modifiedAfter: Instant):
      com.squareup.sqldelight.Query<UserRole> = unsyncedUserRoles(storeNumber, modifiedAfter) { id,
      storeNumber_, tenantId, roleId, userId, createdAt, createdBy, lastUpdatedAt, lastUpdatedBy,
      isRemoved ->
    UserRole(
      id,
      storeNumber_,
      tenantId,
      roleId,
      userId,
      createdAt,
      createdBy,
      lastUpdatedAt,
      lastUpdatedBy,
      isRemoved
    )
  }

  /**
   * The same statement both adds a row and overwrites one: with INSERT OR REPLACE, a row that
   * clashes on a unique constraint is replaced instead of failing.
   */
  override fun insert(UserRole: UserRole) {
    // The values bind positionally, so their order must match the table's column order, the same
    // order the mappers read by cursor index.
    driver.execute(-1317678880, """INSERT OR REPLACE INTO UserRole VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        10) {
          bindString(1, UserRole.id)
          bindString(2, UserRole.storeNumber)
          bindString(3, UserRole.tenantId)
          bindString(4, database.userRoleAdapter.roleIdAdapter.encode(UserRole.roleId))
          bindString(5, UserRole.userId)
          bindDouble(6, database.userRoleAdapter.createdAtAdapter.encode(UserRole.createdAt))
          bindString(7, UserRole.createdBy)
          bindDouble(8, database.userRoleAdapter.lastUpdatedAtAdapter.encode(UserRole.lastUpdatedAt))
          bindString(9, UserRole.lastUpdatedBy)
          // isRemoved is stored as 1 or 0, which matches the "== 1L" test in every mapper.
          bindLong(10, if (UserRole.isRemoved) 1L else 0L)
        }
    // The lambda gathers the lists when notifyQueries runs. It includes
    // roleQueries.selectRolesForUser and
    // rolePermissionQueries.selectRolePermissionsInModuleForUser, so queries outside this class
    // also refresh after a UserRole write.
    notifyQueries(-1317678880, {database.userRoleQueries.selectAllUserRolesForRoles +
        database.userRoleQueries.selectById + database.roleQueries.selectRolesForUser +
        database.rolePermissionQueries.selectRolePermissionsInModuleForUser +
        database.userRoleQueries.unsyncedUserRoles + database.userRoleQueries.selectUserRoles})
  }

  /**
   * Overwrites every column of the row with the given id. If no row matches, nothing changes, but
   * listeners are still notified.
   */
  override fun update(
    storeNumber: kotlin.String,
    tenantId: kotlin.String,
    roleId: DelightId,
    userId: kotlin.String,
    createdAt: Instant,
    createdBy: kotlin.String,
    lastUpdatedAt: Instant,
    lastUpdatedBy: kotlin.String?,
    isRemoved: Boolean,
    id: kotlin.String
  ) {
    driver.execute(-972732688, """
    |UPDATE UserRole
    |SET storeNumber = ?,
    |tenantId = ?,
    |roleId = ?,
    |userId = ?,
    |createdAt = ?,
    |createdBy = ?,
    |lastUpdatedAt = ?,
    |lastUpdatedBy = ?,
    |isRemoved = ?
    |WHERE id = ?
    """.trimMargin(), 10) {
      bindString(1, storeNumber)
      bindString(2, tenantId)
      bindString(3, database.userRoleAdapter.roleIdAdapter.encode(roleId))
      bindString(4, userId)
      bindDouble(5, database.userRoleAdapter.createdAtAdapter.encode(createdAt))
      bindString(6, createdBy)
      bindDouble(7, database.userRoleAdapter.lastUpdatedAtAdapter.encode(lastUpdatedAt))
      bindString(8, lastUpdatedBy)
      bindLong(9, if (isRemoved) 1L else 0L)
      // id is bound last because it is the WHERE parameter at index 10, after the nine SET values.
      bindString(10, id)
    }
    // Notifies the same set of lists as insert, so any change made through update reaches the same
    // listeners.
    notifyQueries(-972732688, {database.userRoleQueries.selectAllUserRolesForRoles +
        database.userRoleQueries.selectById + database.roleQueries.selectRolesForUser +
        database.rolePermissionQueries.selectRolePermissionsInModuleForUser +
        database.userRoleQueries.unsyncedUserRoles + database.userRoleQueries.selectUserRoles})
  }

  /**
   * This is a soft delete. It marks every row of the user as removed across all stores and roles,
   * and stamps lastUpdatedAt so that unsyncedUserRoles returns those rows afterwards. After the
   * call, selectUserRoles and selectAllUserRolesForRoles exclude them, while selectById still
   * returns them.
   */
  override fun remove(
    lastUpdatedAt: Instant,
    lastUpdatedBy: kotlin.String?,
    userId: kotlin.String
  ) {
    driver.execute(-1068497237, """
    |UPDATE UserRole
    |SET isRemoved = 1,
    |lastUpdatedAt = ?,
    |lastUpdatedBy = ?
    |WHERE userId = ?
    """.trimMargin(), 3) {
      bindDouble(1, database.userRoleAdapter.lastUpdatedAtAdapter.encode(lastUpdatedAt))
      bindString(2, lastUpdatedBy)
      bindString(3, userId)
    }
    // Removal affects the same dependent queries as insert and update, so it notifies the same
    // lists.
    notifyQueries(-1068497237, {database.userRoleQueries.selectAllUserRolesForRoles +
        database.userRoleQueries.selectById + database.roleQueries.selectRolesForUser +
        database.rolePermissionQueries.selectRolePermissionsInModuleForUser +
        database.userRoleQueries.unsyncedUserRoles + database.userRoleQueries.selectUserRoles})
  }
}
