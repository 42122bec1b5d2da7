/*
 * Reads and writes ingredient rows for one store number, and tells live queries when the table
 * changes. Each write runs one statement through the driver. It then calls notifyQueries with the
 * same identifier, so that every listening Query in selectAll re-runs; inside a transaction the
 * library holds that notice until commit. Reads build a SelectAllQuery whose execute() runs the
 * SQL each time the query is run. Its mapper turns cursor columns into values by position, and the
 * Id columns pass through the database's ingredient adapters.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.delightUtils.Id
import com.bridabex.nomeMp.data.Ingredient
import com.bridabex.nomeMp.data.IngredientQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class IngredientQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), IngredientQueries {
  /**
   * A query is added to this list when it gains a listener, and every write to ingredient walks
   * the list to notify it. The copy-on-write list lets that walk run while queries are being added
   * or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Column indexes follow the table's declared column order because the SQL selects ingredient.*.
   * A NULL in any column read with !! throws NullPointerException. isEnabled is true only when the
   * stored value is exactly 1, so both 0 and 2 read as false.
   */
  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: Id,
    key: String,
    storeNumber: String,
    name: String,
    imageName: String,
    ZyIngKey: String?,
    categoryId: Id?,
    isEnabled: Boolean
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      database.ingredientAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6)?.let { database.ingredientAdapter.categoryIdAdapter.decode(it) },
      cursor.getLong(7)!! == 1L
    )
  }

  /**
   * Passes the data class constructor as the mapper, so each row becomes one Ingredient with
   * fields in column order.
   */
  override fun selectAll(storeNumber: String): Query<Ingredient> = selectAll(storeNumber) { id, key, storeNumber, name, imageName, ZyIngKey, categoryId, isEnabled ->
    Ingredient(id, key, storeNumber, name, imageName, ZyIngKey, categoryId, isEnabled)
  }

  override fun insert(ingredient: Ingredient) {
    // Binds all eight columns by position, so the bind order must match the table's column order.
    // A row that breaks a uniqueness constraint is replaced rather than making the insert fail.
    driver.execute(1053141280, """INSERT OR REPLACE INTO ingredient VALUES (?, ?, ?, ?, ?, ?, ?, ?)""", 8) {
      bindString(1, database.ingredientAdapter.idAdapter.encode(ingredient.id))
      bindString(2, ingredient.key)
      bindString(3, ingredient.storeNumber)
      bindString(4, ingredient.name)
      bindString(5, ingredient.imageName)
      bindString(6, ingredient.ZyIngKey)
      // A null categoryId skips the adapter and binds SQL NULL, which the mapper reads back as
      // null.
      bindString(7, ingredient.categoryId?.let { database.ingredientAdapter.categoryIdAdapter.encode(it) })
      bindLong(8, if (ingredient.isEnabled) 1L else 0L)
    }
    notifyQueries(1053141280) { database.ingredientQueries.selectAll }
  }

  /**
   * Changes only isEnabled on the row with the encoded id. An id that matches no row changes
   * nothing, but listeners are still notified.
   */
  override fun updateEnabled(isEnabled: Boolean, id: Id) {
    driver.execute(1053141301, """UPDATE ingredient SET isEnabled = ? WHERE id = ?""", 2) {
      bindLong(1, if (isEnabled) 1L else 0L)
      bindString(2, database.ingredientAdapter.idAdapter.encode(id))
    }
    notifyQueries(1053141301) { database.ingredientQueries.selectAll }
  }

  /**
   * Removes every row of the given store; rows of other stores are untouched.
   */
  override fun deleteAll(storeNumber: String) {
    driver.execute(-175795712, """DELETE FROM ingredient WHERE storeNumber = ?""", 1) {
      bindString(1, storeNumber)
    }
    notifyQueries(-175795712) { database.ingredientQueries.selectAll }
  }

  /**
   * Holds storeNumber so that each run of execute() binds the same store, and joins selectAll's
   * listener list through the Query constructor.
   */
  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(121751248, """
    |SELECT ingredient.* FROM ingredient
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "Ingredient.sq:selectAll"
  }

}
