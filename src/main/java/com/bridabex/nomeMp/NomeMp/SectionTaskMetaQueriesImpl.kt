/*
 * Reads and writes sectionTaskMeta rows with no store-number filter: selectAll returns every row
 * in the table. Insert runs an INSERT OR REPLACE and then notifies the listening queries held in
 * selectAll, so observers re-run after each write. The mapper decodes the four Id columns through
 * sectionTaskMetaAdapter. When the checklistId column is NULL, it stays null instead of being
 * passed to the adapter.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.SectionTaskMeta
import com.bridabex.nomeMp.data.SectionTaskMetaQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class SectionTaskMetaQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SectionTaskMetaQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads columns 0 to 4 in table order. displayOrder and checklistId may be NULL, while a NULL in
   * id, checklistSectionId or taskMetaId throws at the !!. displayOrder is narrowed with toInt.
   */
  fun <T : Any> selectAll(mapper: (
    id: Id,
    displayOrder: Int?,
    checklistSectionId: Id,
    taskMetaId: Id,
    checklistId: Id?
  ) -> T): Query<T> = SelectAllQuery() { cursor ->
    mapper(
      database.sectionTaskMetaAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.toInt(),
      database.sectionTaskMetaAdapter.checklistSectionIdAdapter.decode(cursor.getString(2)!!),
      database.sectionTaskMetaAdapter.taskMetaIdAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)?.let { database.sectionTaskMetaAdapter.checklistIdAdapter.decode(it) }
    )
  }

  /**
   * Builds one SectionTaskMeta per row, with arguments in the same order the mapper reads the
   * columns.
   */
  override fun selectAll(): Query<SectionTaskMeta> = selectAll() { id, displayOrder, checklistSectionId, taskMetaId, checklistId ->
    SectionTaskMeta(id, displayOrder, checklistSectionId, taskMetaId, checklistId)
  }

  override fun insert(sectionTaskMeta: SectionTaskMeta) {
    // Nullable values bind SQL NULL: displayOrder through the safe-call toLong, and checklistId
    // through let, which skips the adapter.
    driver.execute(1851938589, """INSERT OR REPLACE INTO sectionTaskMeta VALUES (?, ?, ?, ?, ?)""", 5) {
      bindString(1, database.sectionTaskMetaAdapter.idAdapter.encode(sectionTaskMeta.id))
      bindLong(2, sectionTaskMeta.displayOrder?.toLong())
      bindString(3, database.sectionTaskMetaAdapter.checklistSectionIdAdapter.encode(sectionTaskMeta.checklistSectionId))
      bindString(4, database.sectionTaskMetaAdapter.taskMetaIdAdapter.encode(sectionTaskMeta.taskMetaId))
      bindString(5, sectionTaskMeta.checklistId?.let { database.sectionTaskMetaAdapter.checklistIdAdapter.encode(it) })
    }
    notifyQueries(1851938589) { database.sectionTaskMetaQueries.selectAll }
  }

  /**
   * Takes no parameters, so execute() passes 0 as the parameter count and gives no binder.
   */
  private inner class SelectAllQuery<out T : Any>(
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-377533893, """
    |SELECT sectionTaskMeta.* FROM sectionTaskMeta
    """.trimMargin(), 0)

    override fun toString(): String = "SectionTaskMeta.sq:selectAll"
  }

}
