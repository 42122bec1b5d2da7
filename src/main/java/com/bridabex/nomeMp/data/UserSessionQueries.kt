/*
 * Declares the SQLDelight queries for stored sessions: read the session, read one by user id,
 * insert one, and clear them all.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import kotlinx.datetime.Instant

interface UserSessionQueries : Transacter {
  fun <T : Any> selectSession(mapper: (
    key: String,
    creationDate: Instant,
    expiryDate: Instant,
    userName: String,
    userId: String?,
  ) -> T): Query<T>

  fun selectSession(): Query<UserSession>

  /**
   * The userId is nullable, like UserSession.userId.
   */
  fun <T : Any> sessionOfUser(userId: String?, mapper: (
    key: String,
    creationDate: Instant,
    expiryDate: Instant,
    userName: String,
    userId: String?,
  ) -> T): Query<T>

  fun sessionOfUser(userId: String?): Query<UserSession>

  fun insertSession(UserSession: UserSession)

  fun removeAllSessions()
}
