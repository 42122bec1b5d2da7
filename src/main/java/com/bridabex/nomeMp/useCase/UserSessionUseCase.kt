/*
 * Keeps the stored user session in step with the signed-in user. createUserSession clears existing
 * sessions, builds a new one whose expiry comes from the user's store settings, saves it and
 * returns it. The other two methods read or clear what it stored.
 */
package com.bridabex.nomeMp.useCase

import com.bridabex.nomeMp.data.NomeMpSharedSettings
import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.data.UserSession
import com.bridabex.nomeMp.data.getFullName
import com.bridabex.nomeMp.db.database
import com.bridabex.nomeMp.utils.datetime.clock

object UserSessionUseCase {

    fun createUserSession(user: User): UserSession {
        // Removing all sessions first keeps an earlier user's session from remaining next to the
        // new one.
        database.userSessionQueries.removeAllSessions()

        val storeSettings = NomeMpSharedSettings(storeNumber = user.storeNumber)
        // clock.now() is read twice, so expiryDate can be slightly later than creationDate plus
        // the timeout; every session gets the same fixed key.
        val userSession = UserSession(
            key = "LastUserSession",
            creationDate = clock.now(),
            expiryDate = clock.now().plus(storeSettings.userSessionTimeout),
            userName = user.getFullName(),
            userId = user.id,
        )

        database.userSessionQueries.insertSession(userSession)

        return userSession
    }

    fun getUserSession() = database.userSessionQueries.selectSession()

    fun removeAllUserSessions() {
        database.userSessionQueries.removeAllSessions()
    }
}
