/*
 * Reads and writes rows of the Permission table through a SqlDriver. selectById returns a query
 * that maps each result row to a Permission, or to any value a caller-supplied mapper builds.
 * Insert and update run their statements and then notify the live selectById queries so observers
 * re-run them. Instants are stored as doubles through database.permissionAdapter, and booleans are
 * stored as 1 or 0.
 */
package com.bridabex.nomeMp.NomeMp

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import com.bridabex.nomeMp.data.Permission
import com.bridabex.nomeMp.data.PermissionQueries
import kotlinx.datetime.Instant

internal class PermissionQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PermissionQueries {
  /**
   * Collects each SelectByIdQuery, since the query passes this list to Query, and insert and
   * update notify its entries.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  override fun selectById(id: Collection<Int>): Query<Permission> = selectById(id) { id_, name,
      createdBy, createdAt, lastUpdatedBy, lastUpdatedAt, isRemoved ->
    Permission(
      id_,
      name,
      createdBy,
      createdAt,
      lastUpdatedBy,
      lastUpdatedAt,
      isRemoved
    )
  }

  /**
   * Column indexes 0 to 6 follow the table's column order because the query selects Permission.*;
   * a null in a column read with !! throws. isRemoved is true only when the stored value is
   * exactly 1.
   */
  fun <T : Any> selectById(id: Collection<Int>, mapper: (
    id: Int,
    name: String,
    createdBy: String?,
    createdAt: Instant,
    lastUpdatedBy: String?,
    lastUpdatedAt: Instant,
    isRemoved: Boolean
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!.toInt(),
      cursor.getString(1)!!,
      cursor.getString(2),
      database.permissionAdapter.createdAtAdapter.decode(cursor.getDouble(3)!!),
      cursor.getString(4),
      database.permissionAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(5)!!),
      cursor.getLong(6)!! == 1L
    )
  }

  override fun insert(Permission: Permission) {
    // The VALUES list is positional, so the binds must follow the table's column order. A row with
    // a clashing key is replaced rather than rejected.
    driver.execute(-270365618,
        """INSERT OR REPLACE INTO Permission VALUES (?, ?, ?, ?, ?, ?, ?)""", 7) {
          bindLong(1, Permission.id.toLong())
          bindString(2, Permission.name)
          bindString(3, Permission.createdBy)
          bindDouble(4, database.permissionAdapter.createdAtAdapter.encode(Permission.createdAt))
          bindString(5, Permission.lastUpdatedBy)
          bindDouble(6,
              database.permissionAdapter.lastUpdatedAtAdapter.encode(Permission.lastUpdatedAt))
          bindLong(7, if (Permission.isRemoved) 1L else 0L)
        }
    // The same identifier as the statement above is passed, and it returns the selectById
    // listeners to refresh.
    notifyQueries(-270365618) { database.permissionQueries.selectById }
  }

  override fun update(
    name: String,
    createdBy: String?,
    createdAt: Instant,
    lastUpdatedBy: String?,
    lastUpdatedAt: Instant,
    isRemoved: Boolean,
    id: Int
  ) {
    driver.execute(74580574, """
        |UPDATE Permission
        |SET name = ?,
        |createdBy = ?,
        |createdAt = ?,
        |lastUpdatedBy = ?,
        |lastUpdatedAt = ?,
        |isRemoved = ?
        |WHERE id = ?
        """.trimMargin(), 7) {
      bindString(1, name)
      bindString(2, createdBy)
      bindDouble(3, database.permissionAdapter.createdAtAdapter.encode(createdAt))
      bindString(4, lastUpdatedBy)
      bindDouble(5, database.permissionAdapter.lastUpdatedAtAdapter.encode(lastUpdatedAt))
      bindLong(6, if (isRemoved) 1L else 0L)
      // id fills the seventh placeholder, which is in the WHERE clause, so only that row changes.
      bindLong(7, id.toLong())
    }
    notifyQueries(74580574) { database.permissionQueries.selectById }
  }

  private inner class SelectByIdQuery<out T : Any>(
    public val id: Collection<Int>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    override fun execute(): SqlCursor {
      // Builds one placeholder per id, for example "(?, ?, ?)" for three ids.
      val idIndexes = createArguments(count = id.size)
      // The null identifier leaves the statement uncached, since its text changes with the number
      // of ids.
      return driver.executeQuery(null, """
      |SELECT Permission.* FROM Permission
      |WHERE id IN $idIndexes
      """.trimMargin(), id.size) {
        // Parameters are 1-based, so ids [5, 9] bind 5 at 1 and 9 at 2.
        id.forEachIndexed { index, id_ ->
          bindLong(index + 1, id_.toLong())
        }
      }
    }

    override fun toString(): String = "Permission.sq:selectById"
  }
}
