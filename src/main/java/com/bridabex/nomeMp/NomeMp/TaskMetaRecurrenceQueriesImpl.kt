/*
 * Holds the recurrence rules of task metas per store: each row links a taskMetaId to a
 * cronExpression string, which is stored and read unchanged. Inserts replace on conflict,
 * updateCronExpression rewrites one row's expression by id, and deleteAll clears a store. Each of
 * these runs its SQL first and then notifies the queries listening in selectAll. Reads go through
 * SelectAllQuery, which filters by storeNumber and maps five columns, decoding the two Id columns
 * with taskMetaRecurrenceAdapter.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.TaskMetaRecurrence
import com.bridabex.nomeMp.data.TaskMetaRecurrenceQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TaskMetaRecurrenceQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskMetaRecurrenceQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read in the order id, key, storeNumber, cronExpression, taskMetaId. Every column
   * is non-null here, so a NULL throws at the !!.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    cronExpression: String,
    taskMetaId: Id
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.taskMetaRecurrenceAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      database.taskMetaRecurrenceAdapter.taskMetaIdAdapter.decode(cursor.getString(4)!!)
    )
  }

  /**
   * Turns each row into a TaskMetaRecurrence, with fields in column order.
   */
  override fun selectAll(storeNumber: String): Query<TaskMetaRecurrence> = selectAll(storeNumber) { id, key, storeNumber, cronExpression, taskMetaId ->
    TaskMetaRecurrence(id, key, storeNumber, cronExpression, taskMetaId)
  }

  override fun insert(taskMetaRecurrence: TaskMetaRecurrence) {
    // Five positional parameters matching the column order. A row that breaks a uniqueness
    // constraint is replaced whole.
    driver.execute(1777076706, """INSERT OR REPLACE INTO taskMetaRecurrence VALUES (?, ?, ?, ?, ?)""", 5) {
      bindString(1, database.taskMetaRecurrenceAdapter.idAdapter.encode(taskMetaRecurrence.id))
      bindString(2, taskMetaRecurrence.key)
      bindString(3, taskMetaRecurrence.storeNumber)
      bindString(4, taskMetaRecurrence.cronExpression)
      bindString(5, database.taskMetaRecurrenceAdapter.taskMetaIdAdapter.encode(taskMetaRecurrence.taskMetaId))
    }
    notifyQueries(1777076706) { database.taskMetaRecurrenceQueries.selectAll }
  }

  /**
   * The id is encoded with the same idAdapter that insert uses, so the WHERE comparison matches
   * the stored string. An unknown id updates nothing but still notifies listeners.
   */
  override fun updateCronExpression(cronExpression: String, id: Id) {
    driver.execute(1777076801, """UPDATE taskMetaRecurrence SET cronExpression = ? WHERE id = ?""", 2) {
      bindString(1, cronExpression)
      bindString(2, database.taskMetaRecurrenceAdapter.idAdapter.encode(id))
    }
    notifyQueries(1777076801) { database.taskMetaRecurrenceQueries.selectAll }
  }

  override fun deleteAll(storeNumber: String) {
    // Clears every recurrence of the store, then notifies listeners.
    driver.execute(-1961102084, """DELETE FROM taskMetaRecurrence WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(-1961102084) { database.taskMetaRecurrenceQueries.selectAll }
  }

  /**
   * Each execution binds storeNumber again, so a re-run after a write reflects the change.
   */
  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(2044698668, """
    |SELECT taskMetaRecurrence.* FROM taskMetaRecurrence
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "TaskMetaRecurrence.sq:selectAll"
  }

}
