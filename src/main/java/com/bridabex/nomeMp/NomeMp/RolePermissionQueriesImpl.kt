/*
 * Implements the role-permission queries over a SqlDriver, turning RolePermission rows into typed
 * values and back through the adapters held by TempSharedDatabaseImpl. Each select builds a Query
 * object that registers in one of five listener lists and runs its SQL again whenever it is
 * executed. insert and update write through the driver and then call notifyQueries with all five
 * lists, so any live select learns that its results may have changed. Rows are soft-deleted
 * through the isRemoved flag rather than removed, and most selects filter on that flag.
 */
package com.bridabex.nomeMp.NomeMp

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.RolePermission
import com.bridabex.nomeMp.data.RolePermissionQueries

/**
 * Inherits transaction handling and notifyQueries from TransacterImpl, and uses database only for
 * its column adapters and its rolePermissionQueries listener lists.
 */
internal class RolePermissionQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RolePermissionQueries {
  /**
   * Each list holds the live Query objects of one select; a Query adds itself to the list passed
   * to its constructor, and the copy-on-write list lets writers iterate it while queries register
   * or leave.
   */
  internal val selectRolePermissions: MutableList<com.squareup.sqldelight.Query<*>> =
      com.squareup.sqldelight.internal.copyOnWriteList()

  internal val selectById: MutableList<com.squareup.sqldelight.Query<*>> =
      com.squareup.sqldelight.internal.copyOnWriteList()

  internal val selectRolePermissionsInModule: MutableList<com.squareup.sqldelight.Query<*>> =
      com.squareup.sqldelight.internal.copyOnWriteList()

  internal val selectRolePermissionsInModuleForRole: MutableList<com.squareup.sqldelight.Query<*>> =
      com.squareup.sqldelight.internal.copyOnWriteList()

  /**
   * Every write notifies this list together with the other four.
   */
  internal val selectRolePermissionsInModuleForUser: MutableList<com.squareup.sqldelight.Query<*>> =
      com.squareup.sqldelight.internal.copyOnWriteList()

  /**
   * Writes a whole row in one statement; with OR REPLACE, a row that collides on a unique
   * constraint is replaced rather than causing the insert to fail.
   */
  override fun insert(RolePermission: RolePermission) {
    // The integer is the driver's identifier for this statement so the prepared form can be
    // reused, and 11 is the number of bound parameters, one per column in table order.
    driver.execute(-417366556,
        """INSERT OR REPLACE INTO RolePermission VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 11) {
      // Id-typed and Instant columns go through the adapters, so ids are stored as strings and
      // timestamps as doubles.
      bindString(1, database.rolePermissionAdapter.idAdapter.encode(RolePermission.id))
      bindString(2, RolePermission.storeNumber)
      bindString(3, RolePermission.tenantId)
      bindString(4, database.rolePermissionAdapter.roleIdAdapter.encode(RolePermission.roleId))
      // Int fields widen to Long for binding; the mappers below narrow them back with toInt.
      bindLong(5, RolePermission.permissionId.toLong())
      bindLong(6, RolePermission.moduleId.toLong())
      bindString(7, RolePermission.createdBy)
      bindDouble(8, database.rolePermissionAdapter.createdAtAdapter.encode(RolePermission.createdAt))
      bindString(9, RolePermission.lastUpdatedBy)
      bindDouble(10, database.rolePermissionAdapter.lastUpdatedAtAdapter.encode(RolePermission.lastUpdatedAt))
      // The boolean is stored as 1 or 0; the mappers treat only 1 as true.
      bindLong(11, if (RolePermission.isRemoved) 1L else 0L)
    }
    // Every select list is notified, including those whose filters the new row cannot match.
    notifyQueries(-417366556) { database.rolePermissionQueries.selectById + database.rolePermissionQueries.selectRolePermissionsInModule + database.rolePermissionQueries.selectRolePermissionsInModuleForRole + database.rolePermissionQueries.selectRolePermissionsInModuleForUser + database.rolePermissionQueries.selectRolePermissions }
  }

  /**
   * Reads the columns by position 0 to 10, which relies on SELECT RolePermission.* returning them
   * in table order. Each !! throws if a non-null column holds NULL, toInt keeps only the low 32
   * bits of a stored value, and isRemoved is true only for exactly 1. Soft-deleted rows are
   * returned too, because this query does not filter on isRemoved.
   */
  override fun <T : Any> selectById(id: Collection<Id>, mapper: (
    id: Id,
    storeNumber: String,
    tenantId: String?,
    roleId: Id,
    permissionId: Int,
    moduleId: Int,
    createdBy: String?,
    createdAt: kotlinx.datetime.Instant,
    lastUpdatedBy: String?,
    lastUpdatedAt: kotlinx.datetime.Instant,
    isRemoved: Boolean
  ) -> T): com.squareup.sqldelight.Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.rolePermissionAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      database.rolePermissionAdapter.roleIdAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!.toInt(),
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6),
      database.rolePermissionAdapter.createdAtAdapter.decode(cursor.getDouble(7)!!),
      cursor.getString(8),
      database.rolePermissionAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(9)!!),
      cursor.getLong(10)!! == 1L
    )
  }

  /**
   * Passes a mapper that builds RolePermission from the eleven columns, so it shares the decoding
   * above.
   */
  override fun selectById(id: Collection<Id>): com.squareup.sqldelight.Query<RolePermission> = selectById(id) { id_, storeNumber, tenantId, roleId, permissionId, moduleId, createdBy, createdAt, lastUpdatedBy, lastUpdatedAt, isRemoved ->
    RolePermission(
      id_,
      storeNumber,
      tenantId,
      roleId,
      permissionId,
      moduleId,
      createdBy,
      createdAt,
      lastUpdatedBy,
      lastUpdatedAt,
      isRemoved
    )
  }

  /**
   * Uses the same positional decoding as selectById, but only for non-removed rows that match both
   * the store and the module.
   */
  override fun <T : Any> selectRolePermissionsInModule(
    storeNumber: String,
    moduleId: Int,
    mapper: (
      id: Id,
      storeNumber: String,
      tenantId: String?,
      roleId: Id,
      permissionId: Int,
      moduleId: Int,
      createdBy: String?,
      createdAt: kotlinx.datetime.Instant,
      lastUpdatedBy: String?,
      lastUpdatedAt: kotlinx.datetime.Instant,
      isRemoved: Boolean
    ) -> T
  ): com.squareup.sqldelight.Query<T> = SelectRolePermissionsInModuleQuery(storeNumber, moduleId) {
      cursor ->
    mapper(
      database.rolePermissionAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      database.rolePermissionAdapter.roleIdAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!.toInt(),
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6),
      database.rolePermissionAdapter.createdAtAdapter.decode(cursor.getDouble(7)!!),
      cursor.getString(8),
      database.rolePermissionAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(9)!!),
      cursor.getLong(10)!! == 1L
    )
  }

  /**
   * Binds storeNumber and moduleId and maps each row to RolePermission.
   */
  override fun selectRolePermissionsInModule(storeNumber: String, moduleId: Int):
      com.squareup.sqldelight.Query<RolePermission> = selectRolePermissionsInModule(storeNumber,
      moduleId) { id, storeNumber_, tenantId, roleId, permissionId, moduleId_, createdBy,
      createdAt, lastUpdatedBy, lastUpdatedAt, isRemoved ->
    RolePermission(
      id,
      storeNumber_,
      tenantId,
      roleId,
      permissionId,
      moduleId_,
      createdBy,
      createdAt,
      lastUpdatedBy,
      lastUpdatedAt,
      isRemoved
    )
  }

  /**
   * Returns a role's non-removed permissions in a module, and only while that role itself is not
   * removed; there is no store filter.
   */
  override fun <T : Any> selectRolePermissionsInModuleForRole(
    moduleId: Int,
    roleId: Id,
    mapper: (
      id: Id,
      storeNumber: String,
      tenantId: String?,
      roleId: Id,
      permissionId: Int,
      moduleId: Int,
      createdBy: String?,
      createdAt: kotlinx.datetime.Instant,
      lastUpdatedBy: String?,
      lastUpdatedAt: kotlinx.datetime.Instant,
      isRemoved: Boolean
    ) -> T
  ): com.squareup.sqldelight.Query<T> = SelectRolePermissionsInModuleForRoleQuery(moduleId, roleId) {
      cursor ->
    mapper(
      database.rolePermissionAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      database.rolePermissionAdapter.roleIdAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!.toInt(),
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6),
      database.rolePermissionAdapter.createdAtAdapter.decode(cursor.getDouble(7)!!),
      cursor.getString(8),
      database.rolePermissionAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(9)!!),
      cursor.getLong(10)!! == 1L
    )
  }

  /**
   * Passes the same eleven columns straight to the RolePermission constructor.
   */
  override fun selectRolePermissionsInModuleForRole(moduleId: Int, roleId: Id):
      com.squareup.sqldelight.Query<RolePermission> = selectRolePermissionsInModuleForRole(moduleId,
      roleId) { id, storeNumber, tenantId, roleId_, permissionId, moduleId_, createdBy, createdAt,
      lastUpdatedBy, lastUpdatedAt, isRemoved ->
    RolePermission(
      id,
      storeNumber,
      tenantId,
      roleId_,
      permissionId,
      moduleId_,
      createdBy,
      createdAt,
      lastUpdatedBy,
      lastUpdatedAt,
      isRemoved
    )
  }

  /**
   * Returns permissions in a module reached through the user's role assignments. Removed
   * permissions, removed roles and removed assignments are all left out.
   */
  override fun <T : Any> selectRolePermissionsInModuleForUser(
    moduleId: Int,
    userId: String,
    mapper: (
      id: Id,
      storeNumber: String,
      tenantId: String?,
      roleId: Id,
      permissionId: Int,
      moduleId: Int,
      createdBy: String?,
      createdAt: kotlinx.datetime.Instant,
      lastUpdatedBy: String?,
      lastUpdatedAt: kotlinx.datetime.Instant,
      isRemoved: Boolean
    ) -> T
  ): com.squareup.sqldelight.Query<T> = SelectRolePermissionsInModuleForUserQuery(moduleId, userId) {
      cursor ->
    mapper(
      database.rolePermissionAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      database.rolePermissionAdapter.roleIdAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!.toInt(),
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6),
      database.rolePermissionAdapter.createdAtAdapter.decode(cursor.getDouble(7)!!),
      cursor.getString(8),
      database.rolePermissionAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(9)!!),
      cursor.getLong(10)!! == 1L
    )
  }

  /**
   * Maps each row to RolePermission; a permission can appear more than once if several live
   * UserRole rows link the user to the same role.
   */
  override fun selectRolePermissionsInModuleForUser(moduleId: Int, userId: String):
      com.squareup.sqldelight.Query<RolePermission> = selectRolePermissionsInModuleForUser(moduleId,
      userId) { id, storeNumber, tenantId, roleId, permissionId, moduleId_, createdBy, createdAt,
      lastUpdatedBy, lastUpdatedAt, isRemoved ->
    RolePermission(
      id,
      storeNumber,
      tenantId,
      roleId,
      permissionId,
      moduleId_,
      createdBy,
      createdAt,
      lastUpdatedBy,
      lastUpdatedAt,
      isRemoved
    )
  }

  /**
   * Overwrites every column except id for the row whose id matches; if no row matches, nothing
   * changes, but the listeners are still notified.
   */
  override fun update(
    storeNumber: String,
    tenantId: String?,
    roleId: Id,
    permissionId: Int,
    moduleId: Int,
    createdBy: String?,
    createdAt: kotlinx.datetime.Instant,
    lastUpdatedBy: String?,
    lastUpdatedAt: kotlinx.datetime.Instant,
    isRemoved: Boolean,
    id: Id
  ) {
    // The parameter order follows the SET list, with id bound last as parameter 11 for the WHERE
    // clause.
    driver.execute(-72420364, """
        |UPDATE RolePermission
        |SET storeNumber = ?,
        |tenantId = ?,
        |roleId = ?,
        |permissionId = ?,
        |moduleId = ?,
        |createdBy = ?,
        |createdAt = ?,
        |lastUpdatedBy = ?,
        |lastUpdatedAt = ?,
        |isRemoved = ?
        |WHERE id = ?""".trimMargin(), 11) {
          bindString(1, storeNumber)
          bindString(2, tenantId)
          bindString(3, database.rolePermissionAdapter.roleIdAdapter.encode(roleId))
          bindLong(4, permissionId.toLong())
          bindLong(5, moduleId.toLong())
          bindString(6, createdBy)
          bindDouble(7, database.rolePermissionAdapter.createdAtAdapter.encode(createdAt))
          bindString(8, lastUpdatedBy)
          bindDouble(9, database.rolePermissionAdapter.lastUpdatedAtAdapter.encode(lastUpdatedAt))
          bindLong(10, if (isRemoved) 1L else 0L)
          bindString(11, database.rolePermissionAdapter.idAdapter.encode(id))
        }
    // Uses the same notification set as insert, so live queries learn of the change even if it
    // moved a row out of their filter.
    notifyQueries(-72420364) { database.rolePermissionQueries.selectById + database.rolePermissionQueries.selectRolePermissionsInModule + database.rolePermissionQueries.selectRolePermissionsInModuleForRole + database.rolePermissionQueries.selectRolePermissionsInModuleForUser + database.rolePermissionQueries.selectRolePermissions }
  }

  /**
   * Keeps the id collection so each run binds the same ids; registers in the selectById list.
   */
  private inner class SelectByIdQuery<out T : Any>(
    val id: Collection<Id>,
    mapper: (com.squareup.sqldelight.db.SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(selectById, mapper) {
    /**
     * The SQL text depends on how many ids there are, so it is built on each run and passed with a
     * null identifier, which keeps it out of the driver's statement cache.
     */
    override fun execute(): com.squareup.sqldelight.db.SqlCursor {
      // One "?" placeholder per id in the IN clause
      val idIndexes = createArguments(count = id.size)
      // For three ids the clause reads "IN (?, ?, ?)" and three parameters are declared.
      return driver.executeQuery(null, """
      |SELECT RolePermission.* FROM RolePermission
      |WHERE id IN $idIndexes
      """.trimMargin(), id.size) {
        // Placeholders are 1-based, so the id at index 0 binds to parameter 1; duplicate ids each
        // get their own parameter but still match one row only once.
        id.forEachIndexed { index, b_ ->
                  bindString(index + 1, database.rolePermissionAdapter.idAdapter.encode(b_))
              }
      }
    }

    /**
     * Labels the query by its source file and name in logs and debugging.
     */
    override fun toString(): String = "RolePermission.sq:selectById"
  }

  /**
   * Keeps the store and module so every run uses the same filter.
   */
  private inner class SelectRolePermissionsInModuleQuery<out T : Any>(
    val storeNumber: String,
    val moduleId: Int,
    mapper: (com.squareup.sqldelight.db.SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(selectRolePermissionsInModule, mapper) {
    /**
     * Excludes soft-deleted rows, unlike selectById.
     */
    override fun execute(): com.squareup.sqldelight.db.SqlCursor = driver.executeQuery(-934229992, """
    |SELECT RolePermission.* FROM RolePermission
    |WHERE storeNumber = ?
    |AND isRemoved = 0
    |AND moduleId = ?
    """.trimMargin(), 2) {
          bindString(1, storeNumber)
          bindLong(2, moduleId.toLong())
        }

    override fun toString(): String = "RolePermission.sq:selectRolePermissionsInModule"
  }

  /**
   * Registered in the ForRole list and run again with the same module and role.
   */
  private inner class SelectRolePermissionsInModuleForRoleQuery<out T : Any>(
    val moduleId: Int,
    val roleId: Id,
    mapper: (com.squareup.sqldelight.db.SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(selectRolePermissionsInModuleForRole, mapper) {
    /**
     * The inner join drops any permission whose roleId has no Role row, besides rows where either
     * side is marked removed.
     */
    override fun execute(): com.squareup.sqldelight.db.SqlCursor = driver.executeQuery(547748263, """
    |SELECT RolePermission.* FROM RolePermission
    |JOIN Role ON RolePermission.roleId = Role.id
    |WHERE moduleId = ?
    |AND RolePermission.roleId = ?
    |AND Role.isRemoved = 0
    |AND RolePermission.isRemoved = 0
    """.trimMargin(), 2) {
          bindLong(1, moduleId.toLong())
          bindString(2, database.rolePermissionAdapter.roleIdAdapter.encode(roleId))
        }

    override fun toString(): String = "RolePermission.sq:selectRolePermissionsInModuleForRole"
  }

  /**
   * Registered in the ForUser list and run again with the same module and user.
   */
  private inner class SelectRolePermissionsInModuleForUserQuery<out T : Any>(
    val moduleId: Int,
    val userId: String,
    mapper: (com.squareup.sqldelight.db.SqlCursor) -> T
  ) : com.squareup.sqldelight.Query<T>(selectRolePermissionsInModuleForUser, mapper) {
    /**
     * Joins RolePermission to UserRole on roleId, which yields one result row per matching live
     * assignment of that role to the user.
     */
    override fun execute(): com.squareup.sqldelight.db.SqlCursor = driver.executeQuery(547841276, """
    |SELECT RolePermission.* FROM RolePermission
    |JOIN Role ON RolePermission.roleId = Role.id
    |JOIN UserRole ON RolePermission.roleId = UserRole.roleId
    |WHERE moduleId = ?
    |AND UserRole.userId = ?
    |AND Role.isRemoved = 0
    |AND UserRole.isRemoved = 0
    |AND RolePermission.isRemoved = 0
    """.trimMargin(), 2) {
          bindLong(1, moduleId.toLong())
          bindString(2, userId)
        }

    override fun toString(): String = "RolePermission.sq:selectRolePermissionsInModuleForUser"
  }
}
