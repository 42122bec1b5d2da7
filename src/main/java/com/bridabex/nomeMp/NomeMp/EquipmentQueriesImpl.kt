/*
 * Reads and writes the equipment table through the driver. selectAll is a live query over one
 * store, and insert and deleteAll notify its registry so that open queries re-read. The row's own
 * id and its equipmentTypeId go through the equipment adapters as text; iotId and the other
 * strings are stored as given.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.Equipment
import com.bridabex.nomeMp.data.EquipmentQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class EquipmentQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), EquipmentQueries {
  /**
   * Registry of live selectAll queries on this table.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Indexes 0 to 6 follow the column order of equipment.*. Every column is forced non-null, and
   * order comes back from an integer through toInt.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    name: String,
    iotId: String,
    equipmentTypeId: Id,
    order: Int
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.equipmentAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      database.equipmentAdapter.equipmentTypeIdAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!.toInt()
    )
  }

  override fun selectAll(storeNumber: String): Query<Equipment> = selectAll(storeNumber) { id, key, storeNumber, name, iotId, equipmentTypeId, order ->
    Equipment(id, key, storeNumber, name, iotId, equipmentTypeId, order)
  }

  override fun insert(equipment: Equipment) {
    // Seven placeholders in table column order; OR REPLACE replaces a row that collides on a
    // unique constraint.
    driver.execute(-621649615, """INSERT OR REPLACE INTO equipment VALUES (?, ?, ?, ?, ?, ?, ?)""", 7) {
      bindString(1, database.equipmentAdapter.idAdapter.encode(equipment.id))
      bindString(2, equipment.key)
      bindString(3, equipment.storeNumber)
      bindString(4, equipment.name)
      bindString(5, equipment.iotId)
      // Uses the same adapter as the read path, so the stored text decodes back to an equal id.
      bindString(6, database.equipmentAdapter.equipmentTypeIdAdapter.encode(equipment.equipmentTypeId))
      bindLong(7, equipment.order.toLong())
    }
    // Only this class's selectAll registry is notified.
    notifyQueries(-621649615) { database.equipmentQueries.selectAll }
  }

  override fun deleteAll(storeNumber: String) {
    // Deletes one store's equipment only.
    driver.execute(1409262570, """DELETE FROM equipment WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(1409262570) { database.equipmentQueries.selectAll }
  }

  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    /**
     * The store number is bound on each run, so a re-run reads the store the query was made for.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1589905606, """
    |SELECT equipment.* FROM equipment
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "Equipment.sq:selectAll"
  }

}
