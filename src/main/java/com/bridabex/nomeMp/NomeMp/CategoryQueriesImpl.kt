/*
 * Runs the category table's statements through the driver. selectAll returns a live query for one
 * store, while insert and deleteAll write rows and then notify the selectAll registry so that
 * observers re-read. The id and parentId columns pass through the database's category adapters as
 * text; the other columns are plain strings.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.Category
import com.bridabex.nomeMp.data.CategoryQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class CategoryQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), CategoryQueries {
  /**
   * Registry of live selectAll queries. A SelectAllQuery sits in it while it has listeners, and
   * those listeners are told to re-run when a write here notifies the list.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Cursor indexes 0 to 4 follow the table's column order, since the query selects category.*, so
   * reordering the table's columns shifts every index. A null parentId column stays null rather
   * than being decoded.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    name: String,
    parentId: Id?
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.categoryAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)?.let { database.categoryAdapter.parentIdAdapter.decode(it) }
    )
  }

  override fun selectAll(storeNumber: String): Query<Category> = selectAll(storeNumber) { id, key, storeNumber, name, parentId ->
    Category(id, key, storeNumber, name, parentId)
  }

  override fun insert(category: Category) {
    // OR REPLACE turns a collision on a unique constraint into replacement of the old row instead
    // of an error. The positional VALUES also rely on the table's column order.
    driver.execute(-1267909796, """INSERT OR REPLACE INTO category VALUES (?, ?, ?, ?, ?)""", 5) {
      bindString(1, database.categoryAdapter.idAdapter.encode(category.id))
      bindString(2, category.key)
      bindString(3, category.storeNumber)
      bindString(4, category.name)
      bindString(5, category.parentId?.let { database.categoryAdapter.parentIdAdapter.encode(it) })
    }
    // Uses the same identifier as the statement. Inside a transaction, the notification waits
    // until the commit.
    notifyQueries(-1267909796) { database.categoryQueries.selectAll }
  }

  /**
   * Removes only the given store's rows; other stores are untouched.
   */
  override fun deleteAll(storeNumber: String) {
    driver.execute(856998140, """DELETE FROM category WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(856998140) { database.categoryQueries.selectAll }
  }

  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    /**
     * The identifier lets the driver reuse the prepared statement. The store number is bound on
     * each run, so a notified query re-reads the same store.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1043295188, """
    |SELECT category.* FROM category
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "Category.sq:selectAll"
  }

}
