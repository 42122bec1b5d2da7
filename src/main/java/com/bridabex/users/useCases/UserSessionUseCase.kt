/*
 * Manages the stored user session through the users database. Creating a session first deletes
 * every existing session and then inserts a new one under a fixed id. Reading and clearing
 * sessions go straight to the session queries.
 */
package com.bridabex.users.useCases

import O1.User
import O1.UserSession
import R1.getFullName
import c1.UserSessionRow
import com.bridabex.users.db.DatabaseProvider
import kotlinx.datetime.Clock
import kotlin.time.Duration

object UserSessionUseCase {

    fun createUserSession(user: User, duration: Duration): UserSession {
        DatabaseProvider.getUsersDatabase().userSessionQueries.removeAllSessions()
        // Login and expiry each read the clock separately. For a 30-minute duration, expiry lands
        // 30 minutes after the second reading.
        val session = UserSession(
            id = "LastUserSession",
            login = Clock.System.now(),
            expiry = Clock.System.now().plus(duration),
            userName = user.getFullName(),
            userId = user.id
        )
        DatabaseProvider.getUsersDatabase().userSessionQueries.insertSession(session)
        return session
    }

    fun getUserSession(): UserSessionRow {
        return DatabaseProvider.getUsersDatabase().userSessionQueries.selectSession()
    }

    fun removeAllUserSessions() {
        DatabaseProvider.getUsersDatabase().userSessionQueries.removeAllSessions()
    }

}
