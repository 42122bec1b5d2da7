/*
 * Keeps, for each temp session, one row per day of the week with an enabled flag, and offers two
 * live reads. One returns every row of a store; the other returns the enabled days of one session
 * sorted by dayOfWeek. Both reads map the same four columns. Insert and deleteAll notify both
 * listener lists, so either write refreshes both views. The session id is encoded with
 * tempSessionIdAdapter both on write and when binding the selectEnabledDays filter, so the stored
 * and compared strings have the same form.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.TempSessionDays
import com.bridabex.nomeMp.data.TempSessionDaysQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TempSessionDaysQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TempSessionDaysQueries {
  /**
   * Holds the listening per-store queries; insert and deleteAll notify them.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the listening per-session enabled-day queries; the same writes as selectAll notify them.
   */
  internal val selectEnabledDays: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads tempSessionId, storeNumber, dayOfWeek and isEnabled in order. dayOfWeek is narrowed with
   * toInt, and isEnabled is true only for a stored 1.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    tempSessionId: Id,
    storeNumber: String,
    dayOfWeek: Int,
    isEnabled: Boolean
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.tempSessionDaysAdapter.tempSessionIdAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getLong(3)!! == 1L
    )
  }

  override fun selectAll(storeNumber: String): Query<TempSessionDays> = selectAll(storeNumber) { tempSessionId, storeNumber, dayOfWeek, isEnabled ->
    TempSessionDays(tempSessionId, storeNumber, dayOfWeek, isEnabled)
  }

  /**
   * Uses the same mapping as selectAll, but the SQL has already filtered the rows, so every mapped
   * isEnabled is true.
   */
  fun <T : Any> selectEnabledDays(tempSessionId: Id, mapper: (
    tempSessionId: Id,
    storeNumber: String,
    dayOfWeek: Int,
    isEnabled: Boolean
  ) -> T): Query<T> = SelectEnabledDaysQuery(tempSessionId) { cursor ->
    mapper(
      database.tempSessionDaysAdapter.tempSessionIdAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getLong(3)!! == 1L
    )
  }

  override fun selectEnabledDays(tempSessionId: Id): Query<TempSessionDays> = selectEnabledDays(tempSessionId) { tempSessionId, storeNumber, dayOfWeek, isEnabled ->
    TempSessionDays(tempSessionId, storeNumber, dayOfWeek, isEnabled)
  }

  override fun insert(tempSessionDays: TempSessionDays) {
    // dayOfWeek is written as a Long and read back with toInt. The flag is stored as 1 or 0, which
    // the isEnabled = 1 filter depends on.
    driver.execute(1369864952, """INSERT OR REPLACE INTO tempSessionDays VALUES (?, ?, ?, ?)""", 4) {
      bindString(1, database.tempSessionDaysAdapter.tempSessionIdAdapter.encode(tempSessionDays.tempSessionId))
      bindString(2, tempSessionDays.storeNumber)
      bindLong(3, tempSessionDays.dayOfWeek.toLong())
      bindLong(4, if (tempSessionDays.isEnabled) 1L else 0L)
    }
    // Notifies both families, since a new or replaced row can change the store's list and the
    // session's enabled days.
    notifyQueries(1369864952) { database.tempSessionDaysQueries.selectAll + database.tempSessionDaysQueries.selectEnabledDays }
  }

  override fun deleteAll(storeNumber: String) {
    // Deletes every day row of the store, then notifies both query lists.
    driver.execute(145838297, """DELETE FROM tempSessionDays WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(145838297) { database.tempSessionDaysQueries.selectAll + database.tempSessionDaysQueries.selectEnabledDays }
  }

  /**
   * Binds storeNumber again on each execution, so re-runs see current rows.
   */
  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-92994551, """
    |SELECT tempSessionDays.* FROM tempSessionDays
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "TempSessionDays.sq:selectAll"
  }

  /**
   * Keeps the Id and encodes it only when the query runs, through the same adapter that insert
   * uses.
   */
  private inner class SelectEnabledDaysQuery<out T : Any>(
    val tempSessionId: Id,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectEnabledDays, mapper) {
    /**
     * Only rows with isEnabled exactly 1 qualify. For example, a session with days 5, 1 and 3
     * enabled returns them in the order 1, 3, 5.
     */
    override fun execute(): SqlCursor = driver.executeQuery(317403712, """
    |SELECT tempSessionDays.* FROM tempSessionDays
    |WHERE tempSessionId = ?
    |AND isEnabled = 1
    |ORDER BY dayOfWeek
    """.trimMargin(), 1) {
      bindString(1, database.tempSessionDaysAdapter.tempSessionIdAdapter.encode(tempSessionId))
    }

    override fun toString(): String = "TempSessionDays.sq:selectEnabledDays"
  }

}
