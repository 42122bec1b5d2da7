/*
 * Runs the insert, delete and select statements for the userSession table through one SqlDriver.
 * Each write then notifies both query listener lists, so that open Query objects re-run. Reads
 * turn cursor columns into values through the database's date adapters, which store both dates as
 * doubles. The listener lists are read through database.userSessionQueries, not through this
 * instance.
 */
package com.bridabex.nomeMp.NomeMp

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.`internal`.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.nomeMp.data.UserSession
import com.bridabex.nomeMp.data.UserSessionQueries
import kotlinx.datetime.Instant

internal class UserSessionQueriesImpl(
  private val database: TempSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), UserSessionQueries {
  /**
   * Holds the queries created by selectSession, so that notifyQueries can tell them their results
   * changed.
   */
  internal val selectSession: MutableList<Query<*>> = copyOnWriteList()

  internal val sessionOfUser: MutableList<Query<*>> = copyOnWriteList()

  public override fun insertSession(userSession: UserSession) {
    // The VALUES list names no columns, so the bind order below must match the table's column
    // order. The same number is passed to notifyQueries.
    driver.execute(-1_293_649_124, """
        |INSERT OR REPLACE INTO userSession VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(1, userSession.key)
          // The encoded double is decoded with the same adapter when rows are read back.
          bindDouble(2,
              database.userSessionAdapter.creationDateAdapter.encode(userSession.creationDate))
          bindDouble(3,
              database.userSessionAdapter.expiryDateAdapter.encode(userSession.expiryDate))
          bindString(4, userSession.userName)
          bindString(5, userSession.userId)
        }
    // This runs after the write, so queries that re-run see the new row. Both lists are notified
    // because any row change can alter both results.
    notifyQueries(-1_293_649_124) { database.userSessionQueries.selectSession + database.userSessionQueries.sessionOfUser}
  }

  public override fun removeAllSessions() {
    driver.execute(-1_386_901_447, """DELETE FROM userSession""", 0)
    notifyQueries(-1_386_901_447) { database.userSessionQueries.selectSession + database.userSessionQueries.sessionOfUser}
  }

  /**
   * Columns are read by position in SELECT * order. Every column except userId uses !!, which
   * throws if a stored value is null.
   */
  public override fun <T : Any> selectSession(mapper: (
    key: String,
    creationDate: Instant,
    expiryDate: Instant,
    userName: String,
    userId: String?,
  ) -> T): Query<T> = Query(-58_685_575, selectSession, driver, "UserSession.sq", "selectSession",
      "SELECT * FROM userSession") { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.userSessionAdapter.creationDateAdapter.decode(cursor.getDouble(1)!!),
      database.userSessionAdapter.expiryDateAdapter.decode(cursor.getDouble(2)!!),
      cursor.getString(3)!!,
      cursor.getString(4)
    )
  }

  public override fun selectSession(): Query<UserSession> = selectSession { key, creationDate, expiryDate, userName, userId ->
    UserSession(
      key,
      creationDate,
      expiryDate,
      userName,
      userId
    )
  }

  /**
   * The lambda parameter is named userId_ so that it does not shadow the userId argument.
   */
  public override fun sessionOfUser(userId: String?): Query<UserSession> = sessionOfUser(userId) { key, creationDate, expiryDate, userName, userId_ ->
    UserSession(
      key,
      creationDate,
      expiryDate,
      userName,
      userId_
    )
  }

  public override fun <T : Any> sessionOfUser(userId: String?, mapper: (
    key: String,
    creationDate: Instant,
    expiryDate: Instant,
    userName: String,
    userId: String?,
  ) -> T): Query<T> = SessionOfUserQuery(userId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.userSessionAdapter.creationDateAdapter.decode(cursor.getDouble(1)!!),
      database.userSessionAdapter.expiryDateAdapter.decode(cursor.getDouble(2)!!),
      cursor.getString(3)!!,
      cursor.getString(4)
    )
  }

  private inner class SessionOfUserQuery<out T : Any>(
    public val userId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(sessionOfUser, mapper) {
    public override fun execute(): SqlCursor {
		    // a null userId can only be matched with IS
		    var userId_ = if(userId == null) "IS" else "="
		    
		    // The SQL text differs between the two forms, so no statement identifier is passed.
		    return driver.executeQuery(null, """
        |SELECT * FROM userSession
        |WHERE userId $userId_ ?
        """.trimMargin(), 1) {
          bindString(1, userId)
        }
    }

    public override fun toString(): String = "UserSession.sq:sessionOfUser"
  }
}
