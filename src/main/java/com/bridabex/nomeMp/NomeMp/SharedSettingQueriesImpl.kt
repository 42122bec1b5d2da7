/*
 * Stores and reads shared settings per store number. This table has no Id column and uses no
 * adapters. key, storeNumber, name and value are plain strings, and the two dates are raw Doubles
 * that are bound and read without conversion. Insert and deleteAll run their statement and then
 * notify the queries listed in selectAll.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.nomeMp.data.SharedSettingQueries
import com.bridabex.nomeMp.data.StoredSharedSetting
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class SharedSettingQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SharedSettingQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * value is the only nullable column. createdDate and updatedDate come back exactly as they were
   * stored.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    key: String,
    storeNumber: String,
    name: String,
    value: String?,
    createdDate: Double,
    updatedDate: Double
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getDouble(4)!!,
      cursor.getDouble(5)!!
    )
  }

  /**
   * Each row becomes one StoredSharedSetting, with fields in column order.
   */
  override fun selectAll(storeNumber: String): Query<StoredSharedSetting> = selectAll(storeNumber) { key, storeNumber, name, value, createdDate, updatedDate ->
    StoredSharedSetting(key, storeNumber, name, value, createdDate, updatedDate)
  }

  override fun insert(sharedSetting: StoredSharedSetting) {
    // A null value binds SQL NULL. If the row hits a uniqueness constraint, INSERT OR REPLACE
    // replaces it whole, so both dates take the incoming object's values.
    driver.execute(791993331, """INSERT OR REPLACE INTO sharedSetting VALUES (?, ?, ?, ?, ?, ?)""", 6) {
      bindString(1, sharedSetting.key)
      bindString(2, sharedSetting.storeNumber)
      bindString(3, sharedSetting.name)
      bindString(4, sharedSetting.value)
      bindDouble(5, sharedSetting.createdDate)
      bindDouble(6, sharedSetting.updatedDate)
    }
    notifyQueries(791993331) { database.sharedSettingQueries.selectAll }
  }

  override fun deleteAll(storeNumber: String) {
    // Clears every setting of one store, then notifies listeners whether or not any rows were
    // removed.
    driver.execute(-1376141178, """DELETE FROM sharedSetting WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(-1376141178) { database.sharedSettingQueries.selectAll }
  }

  /**
   * Binds storeNumber again on each execution, so listeners that re-run after a write read fresh
   * rows.
   */
  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1597871190, """
    |SELECT sharedSetting.* FROM sharedSetting
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "SharedSetting.sq:selectAll"
  }

}
