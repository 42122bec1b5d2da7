/*
 * Keeps the workflowTransition rows of each store number, each one holding a workflow id plus a
 * from-step id and a to-step id. selectAll returns a Query that maps rows to WorkflowTransition
 * through the database's workflowTransitionAdapter. insert and deleteAll write to the table, then
 * notify that query list so live readers run again. Rows are filtered only by storeNumber, never
 * by workflow.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.WorkflowTransition
import com.bridabex.nomeMp.data.WorkflowTransitionQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class WorkflowTransitionQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), WorkflowTransitionQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns 8 to 10 hold three required ids, each decoded by its own adapter even though all of
   * them give an Id. min, max, expressionType and value may be NULL. expectedEvaluation is true
   * only for a stored 1, so a stored 2 reads as false.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    min: Float?,
    max: Float?,
    expressionType: String?,
    value: String?,
    expectedEvaluation: Boolean,
    workflowId: Id,
    fromWorkflowStepId: Id,
    toWorkflowStepId: Id
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.workflowTransitionAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getDouble(3)?.toFloat(),
      cursor.getDouble(4)?.toFloat(),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)!! == 1L,
      database.workflowTransitionAdapter.workflowIdAdapter.decode(cursor.getString(8)!!),
      database.workflowTransitionAdapter.fromWorkflowStepIdAdapter.decode(cursor.getString(9)!!),
      database.workflowTransitionAdapter.toWorkflowStepIdAdapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * Passes the eleven mapped columns on unchanged and in the same order.
   */
  override fun selectAll(storeNumber: String): Query<WorkflowTransition> = selectAll(storeNumber) { id, key, storeNumber, min, max, expressionType, value, expectedEvaluation, workflowId, fromWorkflowStepId, toWorkflowStepId ->
    WorkflowTransition(id, key, storeNumber, min, max, expressionType, value, expectedEvaluation, workflowId, fromWorkflowStepId, toWorkflowStepId)
  }

  override fun insert(workflowTransition: WorkflowTransition) {
    // Each id column is encoded with the same adapter that selectAll decodes it with. A row read
    // back therefore gives the same Id only if each adapter's decode reverses its encode.
    driver.execute(1738884605, """INSERT OR REPLACE INTO workflowTransition VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 11) {
      bindString(1, database.workflowTransitionAdapter.idAdapter.encode(workflowTransition.id))
      bindString(2, workflowTransition.key)
      bindString(3, workflowTransition.storeNumber)
      bindDouble(4, workflowTransition.min?.toDouble())
      bindDouble(5, workflowTransition.max?.toDouble())
      bindString(6, workflowTransition.expressionType)
      bindString(7, workflowTransition.value)
      bindLong(8, if (workflowTransition.expectedEvaluation) 1L else 0L)
      bindString(9, database.workflowTransitionAdapter.workflowIdAdapter.encode(workflowTransition.workflowId))
      bindString(10, database.workflowTransitionAdapter.fromWorkflowStepIdAdapter.encode(workflowTransition.fromWorkflowStepId))
      bindString(11, database.workflowTransitionAdapter.toWorkflowStepIdAdapter.encode(workflowTransition.toWorkflowStepId))
    }
    notifyQueries(1738884605) { database.workflowTransitionQueries.selectAll }
  }

  override fun deleteAll(storeNumber: String) {
    // A store number with no rows deletes nothing, and listeners are still notified.
    driver.execute(-810686078, """DELETE FROM workflowTransition WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(-810686078) { database.workflowTransitionQueries.selectAll }
  }

  /**
   * Keeps storeNumber so that each execute binds it again. A listener that re-reads after a notice
   * runs this SELECT again with the same number.
   */
  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1030339922, """
    |SELECT workflowTransition.* FROM workflowTransition
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "WorkflowTransition.sq:selectAll"
  }

}
