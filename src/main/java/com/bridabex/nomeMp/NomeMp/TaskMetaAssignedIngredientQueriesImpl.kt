/*
 * Manages the link rows that tie a task meta id to an ingredient id within a store. Three of the
 * four columns are Ids, converted to and from strings by taskMetaAssignedIngredientAdapter.
 * storeNumber is a plain string that filters reads and scopes deletes. Each write runs its
 * statement and then notifies every listening query in selectAll, so observers re-read the store's
 * links.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.TaskMetaAssignedIngredient
import com.bridabex.nomeMp.data.TaskMetaAssignedIngredientQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TaskMetaAssignedIngredientQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskMetaAssignedIngredientQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads id, storeNumber, ingredientId and taskMetaId in table order. Every column is non-null
   * here, so a NULL throws at the !!.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    storeNumber: String,
    ingredientId: Id,
    taskMetaId: Id
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.taskMetaAssignedIngredientAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      database.taskMetaAssignedIngredientAdapter.ingredientIdAdapter.decode(cursor.getString(2)!!),
      database.taskMetaAssignedIngredientAdapter.taskMetaIdAdapter.decode(cursor.getString(3)!!)
    )
  }

  /**
   * Maps each row into a TaskMetaAssignedIngredient with fields in column order.
   */
  override fun selectAll(storeNumber: String): Query<TaskMetaAssignedIngredient> = selectAll(storeNumber) { id, storeNumber, ingredientId, taskMetaId ->
    TaskMetaAssignedIngredient(id, storeNumber, ingredientId, taskMetaId)
  }

  override fun insert(taskMetaAssignedIngredient: TaskMetaAssignedIngredient) {
    // Four positional parameters in column order. INSERT OR REPLACE replaces a row that breaks a
    // uniqueness constraint instead of failing.
    driver.execute(-79738221, """INSERT OR REPLACE INTO taskMetaAssignedIngredient VALUES (?, ?, ?, ?)""", 4) {
      bindString(1, database.taskMetaAssignedIngredientAdapter.idAdapter.encode(taskMetaAssignedIngredient.id))
      bindString(2, taskMetaAssignedIngredient.storeNumber)
      bindString(3, database.taskMetaAssignedIngredientAdapter.ingredientIdAdapter.encode(taskMetaAssignedIngredient.ingredientId))
      bindString(4, database.taskMetaAssignedIngredientAdapter.taskMetaIdAdapter.encode(taskMetaAssignedIngredient.taskMetaId))
    }
    notifyQueries(-79738221) { database.taskMetaAssignedIngredientQueries.selectAll }
  }

  override fun deleteAll(storeNumber: String) {
    // Removes all links of the store and notifies listeners even when none existed.
    driver.execute(447113633, """DELETE FROM taskMetaAssignedIngredient WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(447113633) { database.taskMetaAssignedIngredientQueries.selectAll }
  }

  /**
   * Each execution binds storeNumber again, so a query re-run after a write sees the current
   * table.
   */
  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-396214927, """
    |SELECT taskMetaAssignedIngredient.* FROM taskMetaAssignedIngredient
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "TaskMetaAssignedIngredient.sq:selectAll"
  }

}
