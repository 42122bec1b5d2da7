/*
 * Stores and reads Module rows through an SqlDriver, turning the two timestamps into doubles with
 * the database's module adapter and isRemoved into 1 or 0. Insert and update each run one
 * statement and then notify the queries in selectById, so any live selectById query fetches its
 * rows again. selectById builds a query that puts each requested id into an IN list and maps the
 * columns, by position, into a caller's mapper or into a Module.
 */
package com.bridabex.nomeMp.NomeMp

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import com.bridabex.nomeMp.data.Module
import com.bridabex.nomeMp.data.ModuleQueries
import kotlinx.datetime.Instant

internal class ModuleQueriesImpl(
  internal val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ModuleQueries {
  /**
   * Live SelectByIdQuery instances register here, and notifyQueries on each write tells them to
   * reload.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  public override fun insert(module: Module) {
    // No column names are given, so the eight values bind in the table's column order, and OR
    // REPLACE overwrites a row whose id already exists.
    driver.execute(-1891174229, """INSERT OR REPLACE INTO Module VALUES (?, ?, ?, ?, ?, ?, ?, ?)""", 8) {
          bindLong(1, module.id.toLong())
          bindString(2, module.name)
          bindString(3, module.description)
          bindString(4, module.createdBy)
          bindDouble(5, database.moduleAdapter.createdAtAdapter.encode(module.createdAt))
          bindString(6, module.lastUpdatedBy)
          bindDouble(7, database.moduleAdapter.lastUpdatedAtAdapter.encode(module.lastUpdatedAt))
          bindLong(8, if (module.isRemoved) 1L else 0L)
        }
    notifyQueries(-1891174229) { database.moduleQueries.selectById }
  }

  /**
   * Columns are read by index 0 to 7 in table order; the non-null asserts throw on a NULL in those
   * columns, and isRemoved is true only for a stored 1.
   */
  public override fun <T : Any> selectById(id: Collection<Int>, mapper: (
    id: Int,
    name: String,
    description: String,
    createdBy: String?,
    createdAt: Instant,
    lastUpdatedBy: String?,
    lastUpdatedAt: Instant,
    isRemoved: Boolean
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!.toInt(),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      database.moduleAdapter.createdAtAdapter.decode(cursor.getDouble(4)!!),
      cursor.getString(5),
      database.moduleAdapter.lastUpdatedAtAdapter.decode(cursor.getDouble(6)!!),
      cursor.getLong(7)!! == 1L
    )
  }

  public override fun selectById(id: Collection<Int>): Query<Module> = selectById(id) { id_, name,
      description, createdBy, createdAt, lastUpdatedBy, lastUpdatedAt, isRemoved ->
    Module(
      id_,
      name,
      description,
      createdBy,
      createdAt,
      lastUpdatedBy,
      lastUpdatedAt,
      isRemoved
    )
  }

  public override fun update(
    name: String,
    description: String,
    createdBy: String?,
    createdAt: Instant,
    lastUpdatedBy: String?,
    lastUpdatedAt: Instant,
    isRemoved: Boolean,
    id: Int
  ) {
    // Every column but id is set, and id is bound last as parameter 8 for the WHERE clause.
    driver.execute(-1546228037, """
        |UPDATE Module
        |SET name = ?,
        |description = ?,
        |createdBy = ?,
        |createdAt = ?,
        |lastUpdatedBy = ?,
        |lastUpdatedAt = ?,
        |isRemoved = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
          bindString(1, name)
          bindString(2, description)
          bindString(3, createdBy)
          bindDouble(4, database.moduleAdapter.createdAtAdapter.encode(createdAt))
          bindString(5, lastUpdatedBy)
          bindDouble(6, database.moduleAdapter.lastUpdatedAtAdapter.encode(lastUpdatedAt))
          bindLong(7, if (isRemoved) 1L else 0L)
          bindLong(8, id.toLong())
        }
    notifyQueries(-1546228037) { database.moduleQueries.selectById }
  }

  private inner class SelectByIdQuery<out T : Any>(
    public val id: Collection<Int>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    public override fun execute(): SqlCursor {
      // One placeholder is made per id, so three ids give a group of three placeholders.
      val id_ = createArguments(count = id.size)
      return driver.executeQuery(null,
      """
      |SELECT Module.* FROM Module
      |WHERE id IN $id_
      """.trimMargin(), id.size) {
        // SQL parameters start at 1, hence index + 1 for each id.
        id.forEachIndexed { index, id_ ->
          bindLong(index + 1, id_.toLong())
        }
      }
    }

    public override fun toString(): String = "Module.sq:selectById"
  }
}
