/*
 * Reads, upserts and deletes tempSession rows for one store number through the shared driver. Each
 * write runs its statement, then notifies the selectAll list of the database's tempSessionQueries,
 * so live SelectAllQuery results re-run. Ids pass through the database's id adapter both ways.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.TempSession
import com.bridabex.nomeMp.data.TempSessionQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TempSessionQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TempSessionQueries {
  /**
   * Every SelectAllQuery registers in this list through Query, and insert and deleteAll notify it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position 0 to 5 in table order from SELECT tempSession.*, and each is
   * forced non-null because every column is NOT NULL.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    storeNumber: String,
    key: String,
    startTime: String,
    endTime: String,
    title: String
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.tempSessionAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!
    )
  }

  override fun selectAll(storeNumber: String): Query<TempSession> = selectAll(storeNumber) { id, storeNumber, key, startTime, endTime, title ->
    TempSession(id, storeNumber, key, startTime, endTime, title)
  }

  override fun insert(tempSession: TempSession) {
    // With no column list, bind indices 1 to 6 must follow the table's column order. OR REPLACE
    // overwrites a row with the same id instead of failing.
    driver.execute(-144902283, """INSERT OR REPLACE INTO tempSession VALUES (?, ?, ?, ?, ?, ?)""", 6) {
      bindString(1, database.tempSessionAdapter.idAdapter.encode(tempSession.id))
      bindString(2, tempSession.storeNumber)
      bindString(3, tempSession.key)
      bindString(4, tempSession.startTime)
      bindString(5, tempSession.endTime)
      bindString(6, tempSession.title)
    }
    notifyQueries(-144902283) { database.tempSessionQueries.selectAll }
  }

  /**
   * Matching no rows is not an error.
   */
  override fun deleteAll(storeNumber: String) {
    driver.execute(840508840, """DELETE FROM tempSession WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(840508840) { database.tempSessionQueries.selectAll }
  }

  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1059229320, """
    |SELECT tempSession.* FROM tempSession
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "TempSession.sq:selectAll"
  }

}
