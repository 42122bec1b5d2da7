/*
 * Reads and writes the checklist table through the driver, with two kinds of live query: selectAll
 * for one store and selectById for a fixed set of ids. Both decode rows the same way: strings as
 * stored, booleans from 1/0 integers, instants from REAL columns through the date adapters, and
 * ids through the id adapter. insert and deleteAll notify both query registries, so any open query
 * of either kind re-reads after a write.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.Checklist
import com.bridabex.nomeMp.data.ChecklistQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import kotlinx.datetime.Instant

internal class ChecklistQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ChecklistQueries {
  /**
   * Live selectAll queries, notified by every write in this class.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Live selectById queries, also notified by every write whatever ids they hold.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Indexes 0 to 12 follow the table's column order from checklist.*. Booleans read true only for
   * a stored 1, so a 0 or any other number reads false. checklistType (7) and endDate (10) are the
   * nullable columns; every other column is forced non-null.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    name: String,
    groupingMethod: String,
    sortItemsAlphabetically: Boolean,
    recurrence: String,
    checklistType: String?,
    recurEvery: Int,
    startDate: Instant,
    endDate: Instant?,
    typeId: Int,
    isRemoved: Boolean
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.checklistAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!! == 1L,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!.toInt(),
      database.checklistAdapter.startDateAdapter.decode(cursor.getDouble(9)!!),
      cursor.getDouble(10)?.let { database.checklistAdapter.endDateAdapter.decode(it) },
      cursor.getLong(11)!!.toInt(),
      cursor.getLong(12)!! == 1L
    )
  }

  override fun selectAll(storeNumber: String): Query<Checklist> = selectAll(storeNumber) { id, key, storeNumber, name, groupingMethod, sortItemsAlphabetically, recurrence, checklistType, recurEvery, startDate, endDate, typeId, isRemoved ->
    Checklist(id, key, storeNumber, name, groupingMethod, sortItemsAlphabetically, recurrence, checklistType, recurEvery, startDate, endDate, typeId, isRemoved)
  }

  /**
   * Decodes rows exactly as selectAll does. Both read checklist.*, so the two mappers must change
   * together.
   */
  fun <T : Any> selectById(id: Collection<Id>, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    name: String,
    groupingMethod: String,
    sortItemsAlphabetically: Boolean,
    recurrence: String,
    checklistType: String?,
    recurEvery: Int,
    startDate: Instant,
    endDate: Instant?,
    typeId: Int,
    isRemoved: Boolean
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.checklistAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!! == 1L,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!.toInt(),
      database.checklistAdapter.startDateAdapter.decode(cursor.getDouble(9)!!),
      cursor.getDouble(10)?.let { database.checklistAdapter.endDateAdapter.decode(it) },
      cursor.getLong(11)!!.toInt(),
      cursor.getLong(12)!! == 1L
    )
  }

  override fun selectById(id: Collection<Id>): Query<Checklist> = selectById(id) { id, key, storeNumber, name, groupingMethod, sortItemsAlphabetically, recurrence, checklistType, recurEvery, startDate, endDate, typeId, isRemoved ->
    Checklist(id, key, storeNumber, name, groupingMethod, sortItemsAlphabetically, recurrence, checklistType, recurEvery, startDate, endDate, typeId, isRemoved)
  }

  override fun insert(checklist: Checklist) {
    // Thirteen placeholders in table column order; OR REPLACE swaps out a row that collides on a
    // unique constraint.
    driver.execute(2113437864, """INSERT OR REPLACE INTO checklist VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 13) {
      bindString(1, database.checklistAdapter.idAdapter.encode(checklist.id))
      bindString(2, checklist.key)
      bindString(3, checklist.storeNumber)
      bindString(4, checklist.name)
      bindString(5, checklist.groupingMethod)
      // Booleans go in as 1 or 0, matching the == 1L check on read.
      bindLong(6, if (checklist.sortItemsAlphabetically) 1L else 0L)
      bindString(7, checklist.recurrence)
      bindString(8, checklist.checklistType)
      // The Int is widened to Long here and narrowed back with toInt on read.
      bindLong(9, checklist.recurEvery.toLong())
      // Instants go in as doubles through the same adapters the read path decodes with. A null
      // endDate binds SQL NULL and reads back as null.
      bindDouble(10, database.checklistAdapter.startDateAdapter.encode(checklist.startDate))
      bindDouble(11, checklist.endDate?.let { database.checklistAdapter.endDateAdapter.encode(it) })
      bindLong(12, checklist.typeId.toLong())
      bindLong(13, if (checklist.isRemoved) 1L else 0L)
    }
    // Both registries are notified, so an open selectById re-reads even when the written row is
    // not among its ids.
    notifyQueries(2113437864) { database.checklistQueries.selectAll + database.checklistQueries.selectById }
  }

  override fun deleteAll(storeNumber: String) {
    // Deletes one store's checklists only.
    driver.execute(109906817, """DELETE FROM checklist WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(109906817) { database.checklistQueries.selectAll + database.checklistQueries.selectById }
  }

  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-196518063, """
    |SELECT checklist.* FROM checklist
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "Checklist.sq:selectAll"
  }

  /**
   * Keeps the id collection it was created with, so every re-run after a write looks up those same
   * ids.
   */
  private inner class SelectByIdQuery<out T : Any>(
    val id: Collection<Id>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * The placeholder text is rebuilt on each run from the id count; for example, three ids give
     * "(?, ?, ?)".
     */
    override fun execute(): SqlCursor {
      val idIndexes = createArguments(count = id.size)
      // There is no identifier here, because the SQL text changes with the id count and so the
      // driver does not cache this statement.
      return driver.executeQuery(null, """
      |SELECT checklist.* FROM checklist
      |WHERE id IN $idIndexes
      """.trimMargin(), id.size) {
        // Bind positions start at 1, hence index + 1. Each id is encoded with the same adapter
        // insert uses, so its text matches the stored column.
        id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.checklistAdapter.idAdapter.encode(id_))
        }
      }
    }

    override fun toString(): String = "Checklist.sq:selectById"
  }

}
