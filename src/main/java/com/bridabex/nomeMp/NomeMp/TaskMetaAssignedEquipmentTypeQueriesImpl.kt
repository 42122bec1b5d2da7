/*
 * Manages the link rows that tie a task meta id to an equipment type id within a store. Each row
 * has four columns. Three are Ids, converted to and from strings by
 * taskMetaAssignedEquipmentTypeAdapter. storeNumber is a plain string that filters reads and
 * scopes deletes. Every write runs its SQL and then notifies the listening queries in selectAll,
 * which re-run SelectAllQuery against the current table.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.TaskMetaAssignedEquipmentType
import com.bridabex.nomeMp.data.TaskMetaAssignedEquipmentTypeQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TaskMetaAssignedEquipmentTypeQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskMetaAssignedEquipmentTypeQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * None of the four columns is nullable here, so a NULL in any of them throws at the !!. The
   * column order is id, storeNumber, equipmentTypeId, taskMetaId.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    storeNumber: String,
    equipmentTypeId: Id,
    taskMetaId: Id
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.taskMetaAssignedEquipmentTypeAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      database.taskMetaAssignedEquipmentTypeAdapter.equipmentTypeIdAdapter.decode(cursor.getString(2)!!),
      database.taskMetaAssignedEquipmentTypeAdapter.taskMetaIdAdapter.decode(cursor.getString(3)!!)
    )
  }

  /**
   * Builds one TaskMetaAssignedEquipmentType per row from the four decoded values.
   */
  override fun selectAll(storeNumber: String): Query<TaskMetaAssignedEquipmentType> = selectAll(storeNumber) { id, storeNumber, equipmentTypeId, taskMetaId ->
    TaskMetaAssignedEquipmentType(id, storeNumber, equipmentTypeId, taskMetaId)
  }

  override fun insert(taskMetaAssignedEquipmentType: TaskMetaAssignedEquipmentType) {
    // storeNumber is bound second because the table lists it second, and the mapper reads it from
    // index 1 for the same reason. A row that breaks a uniqueness constraint is replaced.
    driver.execute(1969896097, """INSERT OR REPLACE INTO taskMetaAssignedEquipmentType VALUES (?, ?, ?, ?)""", 4) {
      bindString(1, database.taskMetaAssignedEquipmentTypeAdapter.idAdapter.encode(taskMetaAssignedEquipmentType.id))
      bindString(2, taskMetaAssignedEquipmentType.storeNumber)
      bindString(3, database.taskMetaAssignedEquipmentTypeAdapter.equipmentTypeIdAdapter.encode(taskMetaAssignedEquipmentType.equipmentTypeId))
      bindString(4, database.taskMetaAssignedEquipmentTypeAdapter.taskMetaIdAdapter.encode(taskMetaAssignedEquipmentType.taskMetaId))
    }
    notifyQueries(1969896097) { database.taskMetaAssignedEquipmentTypeQueries.selectAll }
  }

  override fun deleteAll(storeNumber: String) {
    // Deletes every link of the store, whatever its task meta or equipment type, and then notifies
    // listeners.
    driver.execute(158827612, """DELETE FROM taskMetaAssignedEquipmentType WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(158827612) { database.taskMetaAssignedEquipmentTypeQueries.selectAll }
  }

  /**
   * Keeps storeNumber so that each execution binds it again. The query joins the selectAll list
   * through the Query constructor.
   */
  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-72101748, """
    |SELECT taskMetaAssignedEquipmentType.* FROM taskMetaAssignedEquipmentType
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "TaskMetaAssignedEquipmentType.sq:selectAll"
  }

}
