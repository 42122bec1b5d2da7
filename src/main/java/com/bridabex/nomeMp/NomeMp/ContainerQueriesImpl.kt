/*
 * Reads and writes the container table through the driver. selectAll is a live query over one
 * store's containers, and insert and deleteAll notify its registry so that open queries re-read.
 * Both id columns, the container's own and its ingredientId, go through the container adapters as
 * text, and updatedDate goes through its adapter as a REAL.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.Container
import com.bridabex.nomeMp.data.ContainerQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import kotlinx.datetime.Instant

internal class ContainerQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ContainerQueries {
  /**
   * Registry of live selectAll queries; both writes in this class notify it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Indexes 0 to 6 follow the column order of container.*. Every column is forced non-null,
   * ingredientId included, and order is stored as an integer and narrowed with toInt.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    name: String,
    ingredientId: Id,
    updatedDate: Instant,
    order: Int
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.containerAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      database.containerAdapter.ingredientIdAdapter.decode(cursor.getString(4)!!),
      database.containerAdapter.updatedDateAdapter.decode(cursor.getDouble(5)!!),
      cursor.getLong(6)!!.toInt()
    )
  }

  override fun selectAll(storeNumber: String): Query<Container> = selectAll(storeNumber) { id, key, storeNumber, name, ingredientId, updatedDate, order ->
    Container(id, key, storeNumber, name, ingredientId, updatedDate, order)
  }

  override fun insert(container: Container) {
    // Seven positional placeholders in table column order; OR REPLACE turns a unique-constraint
    // collision into replacement of the old row.
    driver.execute(-1479684287, """INSERT OR REPLACE INTO container VALUES (?, ?, ?, ?, ?, ?, ?)""", 7) {
      bindString(1, database.containerAdapter.idAdapter.encode(container.id))
      bindString(2, container.key)
      bindString(3, container.storeNumber)
      bindString(4, container.name)
      // Encoded with the ingredientId adapter, so reads decode it back with the same one.
      bindString(5, database.containerAdapter.ingredientIdAdapter.encode(container.ingredientId))
      // The Instant is bound as a double through the updatedDate adapter, and selectAll reads it
      // back with getDouble.
      bindDouble(6, database.containerAdapter.updatedDateAdapter.encode(container.updatedDate))
      bindLong(7, container.order.toLong())
    }
    notifyQueries(-1479684287) { database.containerQueries.selectAll }
  }

  /**
   * Clears only the given store's containers, then notifies the registry.
   */
  override fun deleteAll(storeNumber: String) {
    driver.execute(-2115209315, """DELETE FROM container WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(-2115209315) { database.containerQueries.selectAll }
  }

  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    /**
     * The store number is bound on each run, so a re-run after a write still reads the same store.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1932010317, """
    |SELECT container.* FROM container
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "Container.sq:selectAll"
  }

}
