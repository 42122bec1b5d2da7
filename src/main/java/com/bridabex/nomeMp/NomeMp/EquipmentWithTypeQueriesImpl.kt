/*
 * Gives read-only access to equipmentWithType rows. selectAll returns a live query over one store,
 * combining each equipment's own columns with fields from its equipment type. The class has no
 * write statements, so nothing in it notifies the selectAll registry.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.EquipmentWithType
import com.bridabex.nomeMp.data.EquipmentWithTypeQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class EquipmentWithTypeQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), EquipmentWithTypeQueries {
  /**
   * Registry that the live selectAll queries join while they have listeners.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Indexes 0 to 6 are the equipment columns, decoded with the equipment adapters as
   * EquipmentQueriesImpl does. Indexes 7 to 13 are the type's name, sense flag, enabled flag,
   * image name, description, min and max. Booleans read true only for a stored 1; min and max may
   * be null and are narrowed to Float.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    name: String,
    iotId: String,
    equipmentTypeId: Id,
    order: Int,
    equipmentTypeName: String,
    isSenseSupported: Boolean,
    equipmentTypeEnabled: Boolean,
    equipmentTypeImageName: String,
    description: String,
    min: Float?,
    max: Float?
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.equipmentAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      database.equipmentAdapter.equipmentTypeIdAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!.toInt(),
      cursor.getString(7)!!,
      cursor.getLong(8)!! == 1L,
      cursor.getLong(9)!! == 1L,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getDouble(12)?.toFloat(),
      cursor.getDouble(13)?.toFloat()
    )
  }

  override fun selectAll(storeNumber: String): Query<EquipmentWithType> = selectAll(storeNumber) { id, key, storeNumber, name, iotId, equipmentTypeId, order, equipmentTypeName, isSenseSupported, equipmentTypeEnabled, equipmentTypeImageName, description, min, max ->
    EquipmentWithType(id, key, storeNumber, name, iotId, equipmentTypeId, order, equipmentTypeName, isSenseSupported, equipmentTypeEnabled, equipmentTypeImageName, description, min, max)
  }

  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    /**
     * Filters on the storeNumber column of equipmentWithType, which is bound on each run.
     */
    override fun execute(): SqlCursor = driver.executeQuery(473340879, """
    |SELECT equipmentWithType.* FROM equipmentWithType
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "EquipmentWithType.sq:selectAll"
  }

}
