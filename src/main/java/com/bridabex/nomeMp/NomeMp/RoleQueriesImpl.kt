/*
 * Stores and reads rows of the Role table through a SqlDelight driver, mapping each row to a Role
 * or to a caller-supplied type. Writes go through insert or update, and each write then calls
 * notifyQueries so that live queries reading Role re-run, including two lists held by
 * rolePermissionQueries. Each read builds a private Query subclass that registers itself in one of
 * the three listener lists below. Id values and both timestamps pass through database.roleAdapter
 * on the way in and out, and booleans are stored as 1 or 0.
 */
package com.bridabex.nomeMp.NomeMp

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.Role
import com.bridabex.nomeMp.data.RoleQueries
import kotlinx.datetime.Instant

/**
 * Implements RoleQueries on the shared driver; TransacterImpl supplies notifyQueries and
 * createArguments.
 */
internal class RoleQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RoleQueries {
  /**
   * Listeners for selectRoles queries; copy-on-write so notifyQueries can iterate while queries
   * attach or detach.
   */
  internal val selectRoles: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners for selectRolesForUser queries, notified after every insert or update.
   */
  internal val selectRolesForUser: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners for selectById queries, notified after every insert or update.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Writes all twelve columns in table order, so an existing row with the same key is replaced
   * rather than rejected.
   */
  override fun insert(Role: Role) {
    // The same number is passed to notifyQueries below; the positional VALUES list must match the
    // Role column order.
    driver.execute(504497205, """INSERT OR REPLACE INTO Role VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 12) {
      bindString(1, database.roleAdapter.idAdapter.encode(Role.id))
      bindString(2, Role.key)
      bindString(3, Role.storeNumber)
      bindString(4, Role.tenantId)
      bindString(5, Role.name)
      bindString(6, Role.description)
      // Booleans become 1L or 0L; the readers test == 1L, so any other stored value reads as
      // false.
      bindLong(7, if (Role.isDefault) 1L else 0L)
      bindString(8, Role.createdBy)
      // The adapter turns the Instant into a double; decode in the readers must be its inverse.
      bindDouble(9, database.roleAdapter.createdAtAdapter.encode(Role.createdAt))
      bindString(10, Role.lastUpdatedBy)
      bindDouble(11, database.roleAdapter.lastUpdatedAtAdapter.encode(Role.lastUpdatedAt))
      bindLong(12, if (Role.isRemoved) 1L else 0L)
    }
    // Re-run every query that reads from Role
    notifyQueries(504497205) { database.roleQueries.selectRolesForUser + database.rolePermissionQueries.selectRolePermissionsInModuleForRole + database.rolePermissionQueries.selectRolePermissionsInModuleForUser + database.roleQueries.selectRoles + database.roleQueries.selectById }
  }

  /**
   * Reads rows whose id is in the given collection and hands the twelve decoded columns to mapper;
   * the !! calls mean a NULL in a non-nullable column throws.
   */
  public fun <T : Any> selectById(id: Collection<Id>, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    tenantId: String?,
    name: String,
    description: String,
    isDefault: Boolean,
    createdBy: String?,
    createdAt: Instant,
    lastUpdatedBy: String?,
    lastUpdatedAt: Instant,
    isRemoved: Boolean,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.roleAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      database.roleAdapter.createdAtAdapter.decode(cursor.getDouble(8)!!),
      cursor.getString(9),
      database.roleAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(10)!!),
      cursor.getLong(11)!! == 1L
    )
  }

  /**
   * Reads a store's roles whose isRemoved flag is 0, decoding columns the same way as selectById.
   */
  public fun <T : Any> selectRoles(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    tenantId: String?,
    name: String,
    description: String,
    isDefault: Boolean,
    createdBy: String?,
    createdAt: Instant,
    lastUpdatedBy: String?,
    lastUpdatedAt: Instant,
    isRemoved: Boolean,
  ) -> T): Query<T> = SelectRolesQuery(storeNumber) { cursor ->
    mapper(
      database.roleAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      database.roleAdapter.createdAtAdapter.decode(cursor.getDouble(8)!!),
      cursor.getString(9),
      database.roleAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(10)!!),
      cursor.getLong(11)!! == 1L
    )
  }

  /**
   * Reads roles assigned to a user through UserRole, decoding columns the same way as selectById.
   */
  public fun <T : Any> selectRolesForUser(userId: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    tenantId: String?,
    name: String,
    description: String,
    isDefault: Boolean,
    createdBy: String?,
    createdAt: Instant,
    lastUpdatedBy: String?,
    lastUpdatedAt: Instant,
    isRemoved: Boolean,
  ) -> T): Query<T> = SelectRolesForUserQuery(userId) { cursor ->
    mapper(
      database.roleAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!! == 1L,
      cursor.getString(7),
      database.roleAdapter.createdAtAdapter.decode(cursor.getDouble(8)!!),
      cursor.getString(9),
      database.roleAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(10)!!),
      cursor.getLong(11)!! == 1L
    )
  }

  /**
   * Rewrites every column except key for the row matching id; id comes last so it lines up with
   * the final placeholder.
   */
  override fun update(
    storeNumber: String,
    tenantId: String?,
    name: String,
    description: String,
    isDefault: Boolean,
    createdBy: String?,
    createdAt: Instant,
    lastUpdatedBy: String?,
    lastUpdatedAt: Instant,
    isRemoved: Boolean,
    id: Id
  ) {
    // A WHERE id that matches nothing changes no row, yet listeners are still notified.
    driver.execute(849443397, """
    |UPDATE Role
    |SET storeNumber = ?,
    |tenantId = ?,
    |name = ?,
    |description = ?,
    |isDefault = ?,
    |createdBy = ?,
    |createdAt = ?,
    |lastUpdatedBy = ?,
    |lastUpdatedAt = ?,
    |isRemoved = ?
    |WHERE id = ?
    """.trimMargin(), 11) {
      bindString(1, storeNumber)
      bindString(2, tenantId)
      bindString(3, name)
      bindString(4, description)
      bindLong(5, if (isDefault) 1L else 0L)
      bindString(6, createdBy)
      bindDouble(7, database.roleAdapter.createdAtAdapter.encode(createdAt))
      bindString(8, lastUpdatedBy)
      bindDouble(9, database.roleAdapter.lastUpdatedAtAdapter.encode(lastUpdatedAt))
      bindLong(10, if (isRemoved) 1L else 0L)
      // Index 11 binds the WHERE clause, not a SET column.
      bindString(11, database.roleAdapter.idAdapter.encode(id))
    }
    // Re-run every query that reads from Role
    notifyQueries(849443397) { database.roleQueries.selectRolesForUser + database.rolePermissionQueries.selectRolePermissionsInModuleForRole + database.rolePermissionQueries.selectRolePermissionsInModuleForUser + database.roleQueries.selectRoles + database.roleQueries.selectById }
  }

  /**
   * Builds Role objects directly; id_ avoids shadowing the id parameter.
   */
  override fun selectById(id: Collection<Id>): Query<Role> = selectById(id) { id_, key, storeNumber, tenantId, name, description, isDefault, createdBy, createdAt, lastUpdatedBy, lastUpdatedAt, isRemoved ->
    Role(id_, key, storeNumber, tenantId, name, description, isDefault, createdBy, createdAt, lastUpdatedBy, lastUpdatedAt, isRemoved)
  }

  override fun selectRoles(storeNumber: String): Query<Role> = selectRoles(storeNumber) { id, key, storeNumber_, tenantId, name, description, isDefault, createdBy, createdAt, lastUpdatedBy, lastUpdatedAt, isRemoved ->
    Role(id, key, storeNumber_, tenantId, name, description, isDefault, createdBy, createdAt, lastUpdatedBy, lastUpdatedAt, isRemoved)
  }

  override fun selectRolesForUser(userId: String): Query<Role> = selectRolesForUser(userId) { id, key, storeNumber, tenantId, name, description, isDefault, createdBy, createdAt, lastUpdatedBy, lastUpdatedAt, isRemoved ->
    Role(id, key, storeNumber, tenantId, name, description, isDefault, createdBy, createdAt, lastUpdatedBy, lastUpdatedAt, isRemoved)
  }

  /**
   * Constructing it with selectRoles puts listeners in that list, so notifyQueries re-runs it.
   */
  private inner class SelectRolesQuery<out T : Any>(
    public val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectRoles, mapper) {
    /**
     * Soft-deleted rows (isRemoved = 1) are left out.
     */
    override fun execute(): SqlCursor = driver.executeQuery(582382373, """
    |SELECT Role.* FROM Role
    |WHERE storeNumber = ?
    |AND isRemoved = 0
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "Role.sq:selectRoles"
  }

  private inner class SelectRolesForUserQuery<out T : Any>(
    public val userId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectRolesForUser, mapper) {
    /**
     * Matching on both id and storeNumber means a UserRole row only counts for a role in the same
     * store; removed links and removed roles are both skipped.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-368402097, """
    |SELECT Role.* FROM Role
    |JOIN UserRole ON Role.id = UserRole.roleId AND Role.storeNumber = UserRole.storeNumber
    |WHERE UserRole.userId = ?
    |AND Role.isRemoved = 0
    |AND UserRole.isRemoved = 0
    """.trimMargin(), 1) {
      bindString(1, userId)
    }

    override fun toString(): String = "Role.sq:selectRolesForUser"
  }

  private inner class SelectByIdQuery<out T : Any>(
    public val id: Collection<Id>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Builds the SQL per execution because the placeholder count follows the size of id.
     */
    override fun execute(): SqlCursor {
      // For example, three ids yield a parenthesized list of three placeholders.
      val idIndexes = createArguments(count = id.size)
      // No identifier is given, since the statement text changes with the number of ids.
      return driver.executeQuery(null, """
      |SELECT Role.* FROM Role
      |WHERE id IN $idIndexes
      """.trimMargin(), id.size) {
        // Placeholders are 1-based, so the first id binds at index 1.
        id.forEachIndexed { index, id_ ->
        bindString(index + 1, database.roleAdapter.idAdapter.encode(id_))
      }
      }
    }

    override fun toString(): String = "Role.sq:selectById"
  }
}
