/*
 * Records which temp session each task recurrence belongs to, as rows of three Ids converted to
 * strings by taskMetaRecurrenceSessionAdapter. The table has no store number and no delete. Insert
 * adds or replaces a row and then notifies the queries listening in selectAll, and selectAll
 * returns every row in the table.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.TaskMetaRecurrenceSession
import com.bridabex.nomeMp.data.TaskMetaRecurrenceSessionQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TaskMetaRecurrenceSessionQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskMetaRecurrenceSessionQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads id, taskRecurrenceId and tempSessionId in table order. Every column is non-null here, so
   * a NULL throws at the !!.
   */
  fun <T : Any> selectAll(mapper: (
    id: Id,
    taskRecurrenceId: Id,
    tempSessionId: Id
  ) -> T): Query<T> = SelectAllQuery() { cursor ->
    mapper(
      database.taskMetaRecurrenceSessionAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.taskMetaRecurrenceSessionAdapter.taskRecurrenceIdAdapter.decode(cursor.getString(1)!!),
      database.taskMetaRecurrenceSessionAdapter.tempSessionIdAdapter.decode(cursor.getString(2)!!)
    )
  }

  /**
   * Builds one TaskMetaRecurrenceSession per row from the three decoded ids.
   */
  override fun selectAll(): Query<TaskMetaRecurrenceSession> = selectAll() { id, taskRecurrenceId, tempSessionId ->
    TaskMetaRecurrenceSession(id, taskRecurrenceId, tempSessionId)
  }

  override fun insert(taskMetaRecurrenceSession: TaskMetaRecurrenceSession) {
    // All three parameters pass through their adapters before binding. A row that breaks a
    // uniqueness constraint is replaced rather than duplicated.
    driver.execute(-1097281923, """INSERT OR REPLACE INTO taskMetaRecurrenceSession VALUES (?, ?, ?)""", 3) {
      bindString(1, database.taskMetaRecurrenceSessionAdapter.idAdapter.encode(taskMetaRecurrenceSession.id))
      bindString(2, database.taskMetaRecurrenceSessionAdapter.taskRecurrenceIdAdapter.encode(taskMetaRecurrenceSession.taskRecurrenceId))
      bindString(3, database.taskMetaRecurrenceSessionAdapter.tempSessionIdAdapter.encode(taskMetaRecurrenceSession.tempSessionId))
    }
    notifyQueries(-1097281923) { database.taskMetaRecurrenceSessionQueries.selectAll }
  }

  /**
   * Has no filter and no parameters, so execute() passes a count of 0 and no binder.
   */
  private inner class SelectAllQuery<out T : Any>(
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1547938714, """
    |SELECT taskMetaRecurrenceSession.* FROM taskMetaRecurrenceSession
    """.trimMargin(), 0)

    override fun toString(): String = "TaskMetaRecurrenceSession.sq:selectAll"
  }

}
