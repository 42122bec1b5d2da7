package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface UserSessionQueries : Transacter {
  fun selectSession(): Query<UserSession>

  fun insertSession(UserSession: UserSession)

  /**
   * Clears every stored session, not just one key.
   */
  fun removeAllSessions()
}
