/*
 * Reads and writes rows of the SQLite user table through an SqlDriver, and keeps observing queries
 * up to date. Each select method builds a Query subclass: its execute() runs the SQL, and a cursor
 * mapper turns each row into a caller type, or into User in the overrides. Every write runs one
 * statement and then calls notifyQueries with all seven listener lists, so any observed query of
 * any kind re-runs. Reads use SELECT user.* and inserts use positional VALUES, so the column
 * indexes 0 to 12 and bind slots 1 to 13 must stay in the table's column order.
 */
package com.bridabex.nomeMp.NomeMp

import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.data.UserQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import kotlinx.datetime.Instant

/**
 * Extends TransacterImpl so that writes can notify listeners, and so that a write inside a
 * transaction notifies them only once the transaction ends.
 */
internal class UserQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), UserQueries {
  /**
   * Holds the live Query objects of one kind: a Query built over this list adds itself here while
   * it has listeners. The copy-on-write list lets notifications iterate while queries register or
   * leave.
   */
  internal val selectUser: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectExisting: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByName: MutableList<Query<*>> = copyOnWriteList()

  internal val unsyncedUsers: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllUserIds: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Every mapper in this class decodes the same 13 columns in the same way. Booleans count as true
   * only when the stored value is exactly 1. type is narrowed from Long with toInt(). The two
   * dates go back through the database's user adapters from Double. A null in any column except
   * employeeId (index 3) throws at the !! while that row is mapped.
   */
  fun <T : Any> selectUser(id: String, mapper: (
    id: String,
    firstName: String,
    lastName: String,
    employeeId: String?,
    storeNumber: String,
    isPinRequired: Boolean,
    hashedPin: String,
    type: Int,
    isRemoved: Boolean,
    createdDate: Instant,
    updatedDate: Instant,
    pin: String,
    nomeRole: String
  ) -> T): Query<T> = SelectUserQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getLong(5)!! == 1L,
      cursor.getString(6)!!,
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)!! == 1L,
      database.userAdapter.createdDateAdapter.decode(cursor.getDouble(9)!!),
      database.userAdapter.updatedDateAdapter.decode(cursor.getDouble(10)!!),
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  /**
   * Builds a User straight from the decoded columns, keeping the same parameter order as the
   * generic overload.
   */
  override fun selectUser(id: String): Query<User> = selectUser(id) { id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole ->
    User(id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole)
  }

  fun <T : Any> selectAll(storeNumber: String, mapper: (
    id: String,
    firstName: String,
    lastName: String,
    employeeId: String?,
    storeNumber: String,
    isPinRequired: Boolean,
    hashedPin: String,
    type: Int,
    isRemoved: Boolean,
    createdDate: Instant,
    updatedDate: Instant,
    pin: String,
    nomeRole: String
  ) -> T): Query<T> = SelectAllQuery(storeNumber) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getLong(5)!! == 1L,
      cursor.getString(6)!!,
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)!! == 1L,
      database.userAdapter.createdDateAdapter.decode(cursor.getDouble(9)!!),
      database.userAdapter.updatedDateAdapter.decode(cursor.getDouble(10)!!),
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  override fun selectAll(storeNumber: String): Query<User> = selectAll(storeNumber) { id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole ->
    User(id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole)
  }

  /**
   * Matches any of the given ids in one query. Rows come back in whatever order SQLite returns
   * them, not in the order of the collection.
   */
  fun <T : Any> selectById(id: Collection<String>, mapper: (
    id: String,
    firstName: String,
    lastName: String,
    employeeId: String?,
    storeNumber: String,
    isPinRequired: Boolean,
    hashedPin: String,
    type: Int,
    isRemoved: Boolean,
    createdDate: Instant,
    updatedDate: Instant,
    pin: String,
    nomeRole: String
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getLong(5)!! == 1L,
      cursor.getString(6)!!,
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)!! == 1L,
      database.userAdapter.createdDateAdapter.decode(cursor.getDouble(9)!!),
      database.userAdapter.updatedDateAdapter.decode(cursor.getDouble(10)!!),
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  override fun selectById(id: Collection<String>): Query<User> = selectById(id) { id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole ->
    User(id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole)
  }

  fun <T : Any> selectExisting(storeNumber: String, mapper: (
    id: String,
    firstName: String,
    lastName: String,
    employeeId: String?,
    storeNumber: String,
    isPinRequired: Boolean,
    hashedPin: String,
    type: Int,
    isRemoved: Boolean,
    createdDate: Instant,
    updatedDate: Instant,
    pin: String,
    nomeRole: String
  ) -> T): Query<T> = SelectExistingQuery(storeNumber) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getLong(5)!! == 1L,
      cursor.getString(6)!!,
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)!! == 1L,
      database.userAdapter.createdDateAdapter.decode(cursor.getDouble(9)!!),
      database.userAdapter.updatedDateAdapter.decode(cursor.getDouble(10)!!),
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  /**
   * Unlike selectAll, this skips rows soft-deleted by removeUser and sorts by first then last
   * name.
   */
  override fun selectExisting(storeNumber: String): Query<User> = selectExisting(storeNumber) { id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole ->
    User(id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole)
  }

  fun <T : Any> selectByName(storeNumber: String, firstName: String, lastName: String, mapper: (
    id: String,
    firstName: String,
    lastName: String,
    employeeId: String?,
    storeNumber: String,
    isPinRequired: Boolean,
    hashedPin: String,
    type: Int,
    isRemoved: Boolean,
    createdDate: Instant,
    updatedDate: Instant,
    pin: String,
    nomeRole: String
  ) -> T): Query<T> = SelectByNameQuery(storeNumber, firstName, lastName) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getLong(5)!! == 1L,
      cursor.getString(6)!!,
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)!! == 1L,
      database.userAdapter.createdDateAdapter.decode(cursor.getDouble(9)!!),
      database.userAdapter.updatedDateAdapter.decode(cursor.getDouble(10)!!),
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  override fun selectByName(storeNumber: String, firstName: String, lastName: String): Query<User> = selectByName(storeNumber, firstName, lastName) { id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole ->
    User(id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole)
  }

  /**
   * Pages through rows changed after lastSync, oldest change first, returning at most limit rows.
   */
  fun <T : Any> unsyncedUsers(storeNumber: String, lastSync: Instant, limit: Int, mapper: (
    id: String,
    firstName: String,
    lastName: String,
    employeeId: String?,
    storeNumber: String,
    isPinRequired: Boolean,
    hashedPin: String,
    type: Int,
    isRemoved: Boolean,
    createdDate: Instant,
    updatedDate: Instant,
    pin: String,
    nomeRole: String
  ) -> T): Query<T> = UnsyncedUsersQuery(storeNumber, lastSync, limit) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getLong(5)!! == 1L,
      cursor.getString(6)!!,
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)!! == 1L,
      database.userAdapter.createdDateAdapter.decode(cursor.getDouble(9)!!),
      database.userAdapter.updatedDateAdapter.decode(cursor.getDouble(10)!!),
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  override fun unsyncedUsers(storeNumber: String, lastSync: Instant, limit: Int): Query<User> = unsyncedUsers(storeNumber, lastSync, limit) { id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole ->
    User(id, firstName, lastName, employeeId, storeNumber, isPinRequired, hashedPin, type, isRemoved, createdDate, updatedDate, pin, nomeRole)
  }

  /**
   * Reads only the id column, so its mapper takes index 0 and builds no User.
   */
  override fun selectAllUserIds(storeNumber: String): Query<String> = SelectAllUserIdsQuery(storeNumber) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Writes all 13 fields of user as one row, keeping the same encodings that the mappers decode.
   */
  override fun insertUser(user: User) {
    // INSERT OR REPLACE makes a row that breaks a uniqueness constraint, such as a repeated key,
    // replace the stored row. So calling this again with an existing user overwrites that user
    // instead of failing. The same integer goes to execute and to notifyQueries to identify this
    // statement.
    driver.execute(-1114176629, """INSERT OR REPLACE INTO user VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 13) {
      bindString(1, user.id)
      bindString(2, user.firstName)
      bindString(3, user.lastName)
      // employeeId is the only nullable field, and a null here is stored as SQL NULL.
      bindString(4, user.employeeId)
      bindString(5, user.storeNumber)
      // Booleans are stored as 1 or 0, matching the == 1L test in the mappers.
      bindLong(6, if (user.isPinRequired) 1L else 0L)
      bindString(7, user.hashedPin)
      bindLong(8, user.type.toLong())
      bindLong(9, if (user.isRemoved) 1L else 0L)
      // Dates are stored as Doubles produced by the adapters. unsyncedUsers compares these stored
      // values, so the encoding must keep time order.
      bindDouble(10, database.userAdapter.createdDateAdapter.encode(user.createdDate))
      bindDouble(11, database.userAdapter.updatedDateAdapter.encode(user.updatedDate))
      bindString(12, user.pin)
      bindString(13, user.nomeRole)
    }
    // Notifies all seven lists, not only the ones the changed row could affect, because a single
    // row may match any of the select queries.
    notifyQueries(-1114176629) { database.userQueries.selectUser + database.userQueries.selectAll + database.userQueries.selectById + database.userQueries.selectExisting + database.userQueries.selectByName + database.userQueries.unsyncedUsers + database.userQueries.selectAllUserIds }
  }

  /**
   * Rewrites every column of the row with the given id. The id is the last parameter because it
   * binds the WHERE placeholder after the twelve SET values.
   */
  override fun update(
    firstName: String,
    lastName: String,
    employeeId: String?,
    storeNumber: String,
    isPinRequired: Boolean,
    hashedPin: String,
    type: Int,
    isRemoved: Boolean,
    createdDate: Instant,
    updatedDate: Instant,
    pin: String,
    nomeRole: String,
    id: String
  ) {
    // If no row has the given id, nothing changes, yet the listeners below are still notified.
    driver.execute(-1104801811, """
    |UPDATE user
    |SET firstName = ?,
    |lastName = ?,
    |employeeId = ?,
    |storeNumber = ?,
    |isPinRequired = ?,
    |hashedPin = ?,
    |type = ?,
    |isRemoved = ?,
    |createdDate = ?,
    |updatedDate = ?,
    |pin = ?,
    |nomeRole = ?
    |WHERE id = ?
    """.trimMargin(), 13) {
      // Bind positions follow the SET list from 1 to 12, and the WHERE id takes 13. Reordering the
      // SQL without reordering these binds would write values into the wrong columns.
      bindString(1, firstName)
      bindString(2, lastName)
      bindString(3, employeeId)
      bindString(4, storeNumber)
      bindLong(5, if (isPinRequired) 1L else 0L)
      bindString(6, hashedPin)
      bindLong(7, type.toLong())
      bindLong(8, if (isRemoved) 1L else 0L)
      bindDouble(9, database.userAdapter.createdDateAdapter.encode(createdDate))
      bindDouble(10, database.userAdapter.updatedDateAdapter.encode(updatedDate))
      bindString(11, pin)
      bindString(12, nomeRole)
      bindString(13, id)
    }
    notifyQueries(-1104801811) { database.userQueries.selectUser + database.userQueries.selectAll + database.userQueries.selectById + database.userQueries.selectExisting + database.userQueries.selectByName + database.userQueries.unsyncedUsers + database.userQueries.selectAllUserIds }
  }

  /**
   * Soft delete: the row stays in the table with isRemoved set to 1. selectExisting and
   * selectByName then leave it out, while selectUser, selectAll, selectById and selectAllUserIds
   * still return it.
   */
  override fun removeUser(updatedDate: Instant, id: String) {
    // Setting updatedDate along with the flag lets unsyncedUsers pick the removal up when
    // updatedDate is later than the caller's lastSync.
    driver.execute(-337877190, """
    |UPDATE user
    |SET isRemoved = 1,
    |updatedDate = ?
    |WHERE id = ?
    """.trimMargin(), 2) {
      bindDouble(1, database.userAdapter.updatedDateAdapter.encode(updatedDate))
      bindString(2, id)
    }
    notifyQueries(-337877190) { database.userQueries.selectUser + database.userQueries.selectAll + database.userQueries.selectById + database.userQueries.selectExisting + database.userQueries.selectByName + database.userQueries.unsyncedUsers + database.userQueries.selectAllUserIds }
  }

  /**
   * Each inner query keeps its arguments, so re-running it after a notification binds the same
   * values again. It reaches driver and database through the outer instance.
   */
  private inner class SelectUserQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectUser, mapper) {
    /**
     * Runs only when the Query is executed or re-run, not when selectUser is called.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1650425550, """
    |SELECT user.* FROM user
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    /**
     * Gives the query a readable name that shows the source file and query.
     */
    override fun toString(): String = "User.sq:selectUser"
  }

  private inner class SelectAllQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAll, mapper) {
    /**
     * Returns removed and active users alike for the store.
     */
    override fun execute(): SqlCursor = driver.executeQuery(580967582, """
    |SELECT user.* FROM user
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "User.sq:selectAll"
  }

  private inner class SelectByIdQuery<out T : Any>(
    val id: Collection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Builds the SQL on every run because the number of placeholders depends on the collection's
     * size.
     */
    override fun execute(): SqlCursor {
      // For example, a collection of two ids gives "(?, ?)".
      val idIndexes = createArguments(count = id.size)
      // Passes null instead of a fixed identifier because the SQL text changes with each size.
      return driver.executeQuery(null, """
      |SELECT user.* FROM user
      |WHERE id IN $idIndexes
      """.trimMargin(), id.size) {
        // Bind indexes start at 1: for ["a", "b"], "a" binds to 1 and "b" binds to 2, in the
        // collection's iteration order.
        id.forEachIndexed { index, id_ ->
          bindString(index + 1, id_)
        }
      }
    }

    override fun toString(): String = "User.sq:selectById"
  }

  private inner class SelectExistingQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectExisting, mapper) {
    /**
     * Sorting happens in SQL, so callers receive the list already ordered by firstName, then by
     * lastName for equal first names.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-926172368, """
    |SELECT user.* FROM user
    |WHERE storeNumber = ?
    |AND isRemoved = 0
    |ORDER BY firstName, lastName
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "User.sq:selectExisting"
  }

  private inner class SelectByNameQuery<out T : Any>(
    val storeNumber: String,
    val firstName: String,
    val lastName: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByName, mapper) {
    /**
     * Matches names exactly, as SQLite's = compares them with its default binary collation, so
     * "ann" will not find "Ann".
     */
    override fun execute(): SqlCursor = driver.executeQuery(1940277746, """
    |SELECT user.* FROM user
    |WHERE storeNumber = ?
    |AND firstName = ?
    |AND lastName = ?
    |AND isRemoved = 0
    """.trimMargin(), 3) {
      bindString(1, storeNumber)
      bindString(2, firstName)
      bindString(3, lastName)
    }

    override fun toString(): String = "User.sq:selectByName"
  }

  private inner class UnsyncedUsersQuery<out T : Any>(
    val storeNumber: String,
    val lastSync: Instant,
    val limit: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(unsyncedUsers, mapper) {
    /**
     * The strict > leaves out rows whose updatedDate equals lastSync. Sorting ascending before
     * LIMIT returns the earliest changes first. For example, a limit of 2 over rows dated t1 < t2
     * < t3, all after lastSync, returns t1 and t2.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1308030289, """
    |SELECT user.* FROM user
    |WHERE storeNumber = ?
    |AND updatedDate > ?
    |ORDER BY updatedDate
    |LIMIT ?
    """.trimMargin(), 3) {
      bindString(1, storeNumber)
      // lastSync goes through the same updatedDate adapter as the stored column, so both sides of
      // the > compare in one encoding.
      bindDouble(2, database.userAdapter.updatedDateAdapter.encode(lastSync))
      // In SQLite a negative LIMIT means no upper bound, and 0 returns no rows.
      bindLong(3, limit.toLong())
    }

    override fun toString(): String = "User.sq:unsyncedUsers"
  }

  private inner class SelectAllUserIdsQuery<out T : Any>(
    val storeNumber: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllUserIds, mapper) {
    /**
     * Includes removed users, since there is no isRemoved filter.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-434968745, """
    |SELECT id FROM user
    |WHERE storeNumber = ?
    """.trimMargin(), 1) {
      bindString(1, storeNumber)
    }

    override fun toString(): String = "User.sq:selectAllUserIds"
  }
}
