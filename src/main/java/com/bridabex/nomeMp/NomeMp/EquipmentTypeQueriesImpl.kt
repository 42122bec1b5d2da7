/*
 * Reads and writes the equipmentType table through the driver. selectAll is a live query over one
 * store; insert and deleteAll replace or clear rows, and updateEnabled sets one row's isEnabled
 * flag. Each write notifies the selectAll registry so that open queries re-read. Booleans are
 * stored as 1/0 integers, and the optional min and max are stored as REAL.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.EquipmentType
import com.bridabex.nomeMp.data.EquipmentTypeQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class EquipmentTypeQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), EquipmentTypeQueries {
  /**
   * Registry of live selectAll queries; all three writes in this class notify it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Indexes 0 to 9 follow the column order of equipmentType.*. min (7) and max (8) are the
   * nullable columns, read as doubles and narrowed to Float; booleans read true only for a stored
   * 1.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    name: String,
    imageName: String,
    isSenseSupported: Boolean,
    description: String,
    min: Float?,
    max: Float?,
    isEnabled: Boolean
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.equipmentTypeAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!! == 1L,
      cursor.getString(6)!!,
      cursor.getDouble(7)?.toFloat(),
      cursor.getDouble(8)?.toFloat(),
      cursor.getLong(9)!! == 1L
    )
  }

  override fun selectAll(storeNumber: String): Query<EquipmentType> = selectAll(storeNumber) { id, key, storeNumber, name, imageName, isSenseSupported, description, min, max, isEnabled ->
    EquipmentType(id, key, storeNumber, name, imageName, isSenseSupported, description, min, max, isEnabled)
  }

  override fun insert(equipmentType: EquipmentType) {
    // Ten placeholders in table column order; OR REPLACE replaces a row that collides on a unique
    // constraint.
    driver.execute(-1706442496, """INSERT OR REPLACE INTO equipmentType VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 10) {
      bindString(1, database.equipmentTypeAdapter.idAdapter.encode(equipmentType.id))
      bindString(2, equipmentType.key)
      bindString(3, equipmentType.storeNumber)
      bindString(4, equipmentType.name)
      bindString(5, equipmentType.imageName)
      bindLong(6, if (equipmentType.isSenseSupported) 1L else 0L)
      bindString(7, equipmentType.description)
      // The Float is widened to Double, and the round trip is exact: for example, 0.1f binds as
      // 0.10000000149011612 and toFloat gives 0.1f again. A null binds SQL NULL.
      bindDouble(8, equipmentType.min?.toDouble())
      bindDouble(9, equipmentType.max?.toDouble())
      bindLong(10, if (equipmentType.isEnabled) 1L else 0L)
    }
    notifyQueries(-1706442496) { database.equipmentTypeQueries.selectAll }
  }

  override fun updateEnabled(isEnabled: Boolean, id: Id) {
    // Touches only the flag. A row with no matching id leaves the table unchanged.
    driver.execute(-1706442501, """UPDATE equipmentType SET isEnabled = ? WHERE id = ?""", 2) {
      bindLong(1, if (isEnabled) 1L else 0L)
      // The id is encoded as insert encodes it, so the WHERE compares against the same stored
      // text.
      bindString(2, database.equipmentTypeAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1706442501) { database.equipmentTypeQueries.selectAll }
  }

  override fun deleteAll(storeNumber: String) {
    // Clears one store's types only.
    driver.execute(-2065499424, """DELETE FROM equipmentType WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(-2065499424) { database.equipmentTypeQueries.selectAll }
  }

  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1982246448, """
    |SELECT equipmentType.* FROM equipmentType
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "EquipmentType.sq:selectAll"
  }

}
