/*
 * Stores and reads section rows scoped by store number. Writes run SQL through the driver and then
 * notify every listening query registered in selectAll. Reads return a SelectAllQuery that re-runs
 * its SQL on each execution and maps columns by position, decoding id and checklistId through
 * sectionAdapter.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.Section
import com.bridabex.nomeMp.data.SectionQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class SectionQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SectionQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * displayOrder stays null when its column is NULL. A stored value outside Int range is truncated
   * by toInt; for example, 4294967297 reads as 1. A NULL checklistId throws at the !!.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    name: String,
    displayOrder: Int?,
    checklistId: Id
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.sectionAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)?.toInt(),
      database.sectionAdapter.checklistIdAdapter.decode(cursor.getString(5)!!)
    )
  }

  override fun selectAll(storeNumber: String): Query<Section> = selectAll(storeNumber) { id, key, storeNumber, name, displayOrder, checklistId ->
    Section(id, key, storeNumber, name, displayOrder, checklistId)
  }

  override fun insert(section: Section) {
    // Takes six positional parameters in table column order. A null displayOrder binds SQL NULL
    // through the safe call.
    driver.execute(1654985507, """INSERT OR REPLACE INTO section VALUES (?, ?, ?, ?, ?, ?)""", 6) {
      bindString(1, database.sectionAdapter.idAdapter.encode(section.id))
      bindString(2, section.key)
      bindString(3, section.storeNumber)
      bindString(4, section.name)
      bindLong(5, section.displayOrder?.toLong())
      bindString(6, database.sectionAdapter.checklistIdAdapter.encode(section.checklistId))
    }
    notifyQueries(1654985507) { database.sectionQueries.selectAll }
  }

  /**
   * Deletes every section of the given store. A store with no rows changes nothing, yet listeners
   * are still notified and re-run.
   */
  override fun deleteAll(storeNumber: String) {
    driver.execute(-1537537169, """DELETE FROM section WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(-1537537169) { database.sectionQueries.selectAll }
  }

  /**
   * A new instance is made per selectAll call, and execute() binds its storeNumber again on every
   * run, so each run reads current rows.
   */
  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1453285311, """
    |SELECT section.* FROM section
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "Section.sq:selectAll"
  }

}
