/*
 * Reads and writes the defaultConfiguration table through the driver. selectAll gives a live query
 * over one store's rows, and insert and deleteAll notify its registry so that open queries
 * re-read. Unlike the other tables here, none of its columns goes through an adapter; all three
 * are plain strings.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.nomeMp.data.DefaultConfiguration
import com.bridabex.nomeMp.data.DefaultConfigurationQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class DefaultConfigurationQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), DefaultConfigurationQueries {
  /**
   * Registry of live selectAll queries, notified by both writes in this class.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Cursor indexes 0 to 2 follow the column order of defaultConfiguration.*, and all three are
   * forced non-null.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    configurationType: String,
    recordKey: String,
    storeNumber: String
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  override fun selectAll(storeNumber: String): Query<DefaultConfiguration> = selectAll(storeNumber) { configurationType, recordKey, storeNumber ->
    DefaultConfiguration(configurationType, recordKey, storeNumber)
  }

  override fun insert(defaultConfiguration: DefaultConfiguration) {
    // Three placeholders in column order; OR REPLACE replaces a row that collides on a unique
    // constraint instead of failing.
    driver.execute(-1178021543, """INSERT OR REPLACE INTO defaultConfiguration VALUES (?, ?, ?)""", 3) {
      bindString(1, defaultConfiguration.configurationType)
      bindString(2, defaultConfiguration.recordKey)
      bindString(3, defaultConfiguration.storeNumber)
    }
    // Notifies only this class's selectAll registry, after the row is written.
    notifyQueries(-1178021543) { database.defaultConfigurationQueries.selectAll }
  }

  override fun deleteAll(storeNumber: String) {
    // Only the given store's rows are deleted.
    driver.execute(938626587, """DELETE FROM defaultConfiguration WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(938626587) { database.defaultConfigurationQueries.selectAll }
  }

  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    /**
     * The store number is bound on each run, so a notified query re-reads the same store.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-986309941, """
    |SELECT defaultConfiguration.* FROM defaultConfiguration
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "DefaultConfiguration.sq:selectAll"
  }

}
