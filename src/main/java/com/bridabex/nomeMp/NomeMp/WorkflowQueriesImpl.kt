/*
 * Stores and reads the workflow rows of one store number through SQLDelight's driver. selectAll
 * wraps a SELECT in a Query whose mapper turns each cursor row into a Workflow through the
 * database's workflowAdapter. insert and deleteAll each run one statement and then notify the
 * selectAll list, so every query with a listener runs again and sees the change.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.Workflow
import com.bridabex.nomeMp.data.WorkflowQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class WorkflowQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), WorkflowQueries {
  /**
   * A selectAll query joins this list when it gets its first listener and leaves it after its last
   * one.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads columns 0 to 10 of workflow.* by position, so the mapper depends on the table's column
   * order. A NULL in a column unwrapped with !! throws when that row is mapped, and a flag is true
   * only when it is stored as 1.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    name: String,
    storeNumber: String,
    min: Float?,
    max: Float?,
    metaJson: String?,
    isUnitsSupported: Boolean,
    rangeType: String?,
    isRemoved: Boolean,
    rootStepId: Id?
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.workflowAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getDouble(4)?.toFloat(),
      cursor.getDouble(5)?.toFloat(),
      cursor.getString(6),
      cursor.getLong(7)!! == 1L,
      cursor.getString(8),
      cursor.getLong(9)!! == 1L,
      cursor.getString(10)?.let { database.workflowAdapter.rootStepIdAdapter.decode(it) }
    )
  }

  /**
   * The twelfth Workflow argument is always null here, because no column fills it.
   */
  override fun selectAll(storeNumber: String): Query<Workflow> = selectAll(storeNumber) { id, key, name, storeNumber, min, max, metaJson, isUnitsSupported, rangeType, isRemoved, rootStepId ->
    Workflow(id, key, name, storeNumber, min, max, metaJson, isUnitsSupported, rangeType, isRemoved, rootStepId, null)
  }

  override fun insert(workflow: Workflow) {
    // Binds places 1 to 11 in the same order that selectAll reads them, since VALUES names no
    // columns. Floats widen to Double, so 0.1f is stored as 0.10000000149011612 and reads back as
    // 0.1f.
    driver.execute(-1901825047, """INSERT OR REPLACE INTO workflow VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 11) {
      bindString(1, database.workflowAdapter.idAdapter.encode(workflow.id))
      bindString(2, workflow.key)
      bindString(3, workflow.name)
      bindString(4, workflow.storeNumber)
      bindDouble(5, workflow.min?.toDouble())
      bindDouble(6, workflow.max?.toDouble())
      bindString(7, workflow.metaJson)
      bindLong(8, if (workflow.isUnitsSupported) 1L else 0L)
      bindString(9, workflow.rangeType)
      bindLong(10, if (workflow.isRemoved) 1L else 0L)
      bindString(11, workflow.rootStepId?.let { database.workflowAdapter.rootStepIdAdapter.encode(it) })
    }
    notifyQueries(-1901825047) { database.workflowQueries.selectAll }
  }

  override fun deleteAll(storeNumber: String) {
    driver.execute(714687268, """DELETE FROM workflow WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(714687268) { database.workflowQueries.selectAll }
  }

  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-664987660, """
    |SELECT workflow.* FROM workflow
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "Workflow.sq:selectAll"
  }

}
