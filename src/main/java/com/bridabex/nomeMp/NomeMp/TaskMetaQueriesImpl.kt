/*
 * Reads and writes taskMeta rows, and keeps two families of live queries: selectAll by store, and
 * selectByKeys by store plus a set of keys. Both read paths map the same twelve columns in table
 * order. They decode the ids and the TaskType through taskMetaAdapter and turn three 0/1 columns
 * into Booleans. Every write notifies both listener lists, since an insert, enable change or
 * delete can change either result. selectByKeys builds its SQL at run time from the key count, so
 * it passes no fixed identifier to the driver.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.nomeMp.data.TaskMetaQueries
import com.bridabex.nomeMp.data.TaskType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TaskMetaQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TaskMetaQueries {
  /**
   * Holds the listening selectAll queries; every write to taskMeta notifies them.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the listening selectByKeys queries. The list is kept apart from selectAll, but the same
   * writes notify both.
   */
  internal val selectByKeys: MutableList<Query<*>> = copyOnWriteList()

  /**
   * isRequired, isEnabled and isRemoved are true only for a stored 1. minRequiredIngredientCount
   * is the only nullable column and is narrowed with toInt. The type column goes through
   * typeAdapter, and a NULL there throws at the !!.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    name: String,
    type: TaskType,
    minRequiredIngredientCount: Int?,
    workflowId: Id,
    checkListId: Id,
    isRequired: Boolean,
    isEnabled: Boolean,
    isRemoved: Boolean,
    unitsNames: String
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.taskMetaAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      database.taskMetaAdapter.typeAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)?.toInt(),
      database.taskMetaAdapter.workflowIdAdapter.decode(cursor.getString(6)!!),
      database.taskMetaAdapter.checkListIdAdapter.decode(cursor.getString(7)!!),
      cursor.getLong(8)!! == 1L,
      cursor.getLong(9)!! == 1L,
      cursor.getLong(10)!! == 1L,
      cursor.getString(11)!!
    )
  }

  /**
   * Maps each row into a TaskMeta, with the twelve fields in column order.
   */
  override fun selectAll(storeNumber: String): Query<TaskMeta> = selectAll(storeNumber) { id, key, storeNumber, name, type, minRequiredIngredientCount, workflowId, checkListId, isRequired, isEnabled, isRemoved, unitsNames ->
    TaskMeta(id, key, storeNumber, name, type, minRequiredIngredientCount, workflowId, checkListId, isRequired, isEnabled, isRemoved, unitsNames)
  }

  /**
   * Uses the same column mapping as selectAll. The query holds the key collection and reads it
   * again on every execution, so changing a mutable collection afterwards changes what later runs
   * bind.
   */
  fun <T : Any> selectByKeys(storeNumber: String, key: Collection<String>, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    name: String,
    type: TaskType,
    minRequiredIngredientCount: Int?,
    workflowId: Id,
    checkListId: Id,
    isRequired: Boolean,
    isEnabled: Boolean,
    isRemoved: Boolean,
    unitsNames: String
  ) -> T): Query<T> = SelectByKeysQuery(storeNumber, key) { cursor ->
    mapper(
      database.taskMetaAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      database.taskMetaAdapter.typeAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)?.toInt(),
      database.taskMetaAdapter.workflowIdAdapter.decode(cursor.getString(6)!!),
      database.taskMetaAdapter.checkListIdAdapter.decode(cursor.getString(7)!!),
      cursor.getLong(8)!! == 1L,
      cursor.getLong(9)!! == 1L,
      cursor.getLong(10)!! == 1L,
      cursor.getString(11)!!
    )
  }

  /**
   * Wraps the generic selectByKeys with the TaskMeta constructor as its mapper.
   */
  override fun selectByKeys(storeNumber: String, key: Collection<String>): Query<TaskMeta> = selectByKeys(storeNumber, key) { id, key, storeNumber, name, type, minRequiredIngredientCount, workflowId, checkListId, isRequired, isEnabled, isRemoved, unitsNames ->
    TaskMeta(id, key, storeNumber, name, type, minRequiredIngredientCount, workflowId, checkListId, isRequired, isEnabled, isRemoved, unitsNames)
  }

  override fun insert(taskMeta: TaskMeta) {
    // Twelve positional parameters in column order. The three Booleans are written as 1 or 0,
    // matching the == 1L test used when reading.
    driver.execute(-1251030741, """INSERT OR REPLACE INTO taskMeta VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 12) {
      bindString(1, database.taskMetaAdapter.idAdapter.encode(taskMeta.id))
      bindString(2, taskMeta.key)
      bindString(3, taskMeta.storeNumber)
      bindString(4, taskMeta.name)
      bindString(5, database.taskMetaAdapter.typeAdapter.encode(taskMeta.type))
      bindLong(6, taskMeta.minRequiredIngredientCount?.toLong())
      bindString(7, database.taskMetaAdapter.workflowIdAdapter.encode(taskMeta.workflowId))
      bindString(8, database.taskMetaAdapter.checkListIdAdapter.encode(taskMeta.checkListId))
      bindLong(9, if (taskMeta.isRequired) 1L else 0L)
      bindLong(10, if (taskMeta.isEnabled) 1L else 0L)
      bindLong(11, if (taskMeta.isRemoved) 1L else 0L)
      bindString(12, taskMeta.unitsNames)
    }
    // Joins both lists into one, so a single notification reaches both the selectAll and the
    // selectByKeys observers.
    notifyQueries(-1251030741) { database.taskMetaQueries.selectAll + database.taskMetaQueries.selectByKeys }
  }

  override fun updateEnabled(isEnabled: Boolean, id: Id) {
    // Changes only isEnabled on the row whose encoded id matches, and leaves the other columns as
    // they were.
    driver.execute(-1251030701, """UPDATE taskMeta SET isEnabled = ? WHERE id = ?""", 2) {
      bindLong(1, if (isEnabled) 1L else 0L)
      bindString(2, database.taskMetaAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1251030701) { database.taskMetaQueries.selectAll + database.taskMetaQueries.selectByKeys }
  }

  override fun deleteAll(storeNumber: String) {
    // Removes every task meta of the store, then notifies both query families.
    driver.execute(-584487763, """DELETE FROM taskMeta WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(-584487763) { database.taskMetaQueries.selectAll + database.taskMetaQueries.selectByKeys }
  }

  /**
   * Binds storeNumber again on every execution, so re-runs after a write read current rows.
   */
  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(804075645, """
    |SELECT taskMeta.* FROM taskMeta
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "TaskMeta.sq:selectAll"
  }

  /**
   * Holds storeNumber and key. The SQL is rebuilt inside execute() because the number of
   * placeholders follows key.size.
   */
  private inner class SelectByKeysQuery<out T : Any>(
    val storeNumber: String,
    val key: Collection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByKeys, mapper) {
    override fun execute(): SqlCursor {
      // createArguments gives one placeholder per key, in parentheses. For example, three keys
      // give (?, ?, ?) and a total parameter count of 4.
      val keyIndexes = createArguments(count = key.size)
      // A null identifier is passed because the statement text differs from one key count to
      // another.
      return driver.executeQuery(null, """
      |SELECT taskMeta.* FROM taskMeta
      |WHERE storeNumber = ?
      |AND key IN $keyIndexes
      """.trimMargin(), key.size + 1) {
        // storeNumber takes parameter 1, so the keys start at 2: keys a, b and c bind to 2, 3 and
        // 4. An empty collection binds only storeNumber. Duplicate keys each get a placeholder,
        // but IN still returns each matching row once.
        bindString(1, storeNumber)
        key.forEachIndexed { index, key_ ->
          bindString(index + 2, key_)
        }
      }
    }

    override fun toString(): String = "TaskMeta.sq:selectByKeys"
  }

}
