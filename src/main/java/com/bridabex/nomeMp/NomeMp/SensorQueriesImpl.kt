/*
 * Persists sensor rows for a store and serves a live per-store read of them. configurationDate is
 * an Instant in Kotlin and a Double in the database. Insert encodes it with
 * configurationDateAdapter and bindDouble, and the mapper reads column 6 with getDouble and
 * decodes it with the same adapter, so the two conversions must stay inverse. Writes notify the
 * queries in selectAll after the statement has run.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.Sensor
import com.bridabex.nomeMp.data.SensorQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import kotlinx.datetime.Instant

internal class SensorQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SensorQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns come in this order: id, key, storeNumber, EUI, sensorType, sensorTypeDescription,
   * configurationDate, equipmentId. Only sensorTypeDescription may be NULL; any other NULL throws
   * at the !!.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    EUI: String,
    sensorType: String,
    sensorTypeDescription: String?,
    configurationDate: Instant,
    equipmentId: Id
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.sensorAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      database.sensorAdapter.configurationDateAdapter.decode(cursor.getDouble(6)!!),
      database.sensorAdapter.equipmentIdAdapter.decode(cursor.getString(7)!!)
    )
  }

  /**
   * Maps each row straight into the Sensor constructor in column order.
   */
  override fun selectAll(storeNumber: String): Query<Sensor> = selectAll(storeNumber) { id, key, storeNumber, EUI, sensorType, sensorTypeDescription, configurationDate, equipmentId ->
    Sensor(id, key, storeNumber, EUI, sensorType, sensorTypeDescription, configurationDate, equipmentId)
  }

  override fun insert(sensor: Sensor) {
    // Parameter positions 1 to 8 mirror the cursor indexes 0 to 7 that the mapper reads, because
    // bind indexes start at 1 and cursor indexes start at 0.
    driver.execute(1077839412, """INSERT OR REPLACE INTO sensor VALUES (?, ?, ?, ?, ?, ?, ?, ?)""", 8) {
      bindString(1, database.sensorAdapter.idAdapter.encode(sensor.id))
      bindString(2, sensor.key)
      bindString(3, sensor.storeNumber)
      bindString(4, sensor.EUI)
      bindString(5, sensor.sensorType)
      bindString(6, sensor.sensorTypeDescription)
      bindDouble(7, database.sensorAdapter.configurationDateAdapter.encode(sensor.configurationDate))
      bindString(8, database.sensorAdapter.equipmentIdAdapter.encode(sensor.equipmentId))
    }
    notifyQueries(1077839412) { database.sensorQueries.selectAll }
  }

  override fun deleteAll(storeNumber: String) {
    // Removes only rows whose storeNumber equals the argument exactly. Listeners are notified even
    // when nothing was deleted.
    driver.execute(-690386389, """DELETE FROM sensor WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(-690386389) { database.sensorQueries.selectAll }
  }

  /**
   * Each run of execute() binds storeNumber again, so every run sees the table's current contents.
   */
  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(605937403, """
    |SELECT sensor.* FROM sensor
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "Sensor.sq:selectAll"
  }

}
