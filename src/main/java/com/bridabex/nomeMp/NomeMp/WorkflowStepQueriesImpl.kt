/*
 * Keeps the workflowStep rows of each store number. selectAll yields a Query that maps each row to
 * a WorkflowStep through the database's workflowStepAdapter, and insert and deleteAll change the
 * table and then notify that same selectAll list. A step refers to its workflow through
 * workflowId, which is stored as the string its own adapter encodes.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.WorkflowStep
import com.bridabex.nomeMp.data.WorkflowStepQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class WorkflowStepQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), WorkflowStepQueries {
  /**
   * Reads and writes share this list: the queries in it are the ones notifyQueries tells to run
   * again.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Index 5 is the required workflowId, decoded with its own adapter. Columns 9 to 11 may be NULL
   * and then become null, while a NULL in any of columns 0 to 8 makes the !! throw.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    title: String,
    description: String,
    workflowId: Id,
    inputType: String,
    inputMethod: String,
    isRemoved: Boolean,
    min: Float?,
    max: Float?,
    expectedValue: String?
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.workflowStepAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      database.workflowStepAdapter.workflowIdAdapter.decode(cursor.getString(5)!!),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!! == 1L,
      cursor.getDouble(9)?.toFloat(),
      cursor.getDouble(10)?.toFloat(),
      cursor.getString(11)
    )
  }

  override fun selectAll(storeNumber: String): Query<WorkflowStep> = selectAll(storeNumber) { id, key, storeNumber, title, description, workflowId, inputType, inputMethod, isRemoved, min, max, expectedValue ->
    WorkflowStep(id, key, storeNumber, title, description, workflowId, inputType, inputMethod, isRemoved, min, max, expectedValue)
  }

  override fun insert(workflowStep: WorkflowStep) {
    // With SQLite's OR REPLACE, a row that clashes with an existing row on a unique or primary key
    // deletes that row and takes its place, instead of failing.
    driver.execute(-1894289268, """INSERT OR REPLACE INTO workflowStep VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 12) {
      bindString(1, database.workflowStepAdapter.idAdapter.encode(workflowStep.id))
      bindString(2, workflowStep.key)
      bindString(3, workflowStep.storeNumber)
      bindString(4, workflowStep.title)
      bindString(5, workflowStep.description)
      bindString(6, database.workflowStepAdapter.workflowIdAdapter.encode(workflowStep.workflowId))
      bindString(7, workflowStep.inputType)
      bindString(8, workflowStep.inputMethod)
      bindLong(9, if (workflowStep.isRemoved) 1L else 0L)
      bindDouble(10, workflowStep.min?.toDouble())
      bindDouble(11, workflowStep.max?.toDouble())
      bindString(12, workflowStep.expectedValue)
    }
    // Inside a transaction, TransacterImpl holds this notice until the transaction commits.
    // Outside one, listeners are told at once.
    notifyQueries(-1894289268) { database.workflowStepQueries.selectAll }
  }

  override fun deleteAll(storeNumber: String) {
    driver.execute(499186459, """DELETE FROM workflowStep WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(499186459) { database.workflowStepQueries.selectAll }
  }

  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-284905525, """
    |SELECT workflowStep.* FROM workflowStep
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "WorkflowStep.sq:selectAll"
  }

}
