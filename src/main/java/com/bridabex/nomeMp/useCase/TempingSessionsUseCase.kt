package com.bridabex.nomeMp.useCase

import com.bridabex.nomeMp.data.TempSession
import com.bridabex.nomeMp.data.TempSessionDays
import com.bridabex.nomeMp.db.Id
import com.bridabex.nomeMp.db.database

/**
 * Reads the store's temping sessions and the days each one runs on.
 */
object TempingSessionsUseCase {
    /**
     * The sessions that run on at least one day of the week.
     */
    fun getAllActiveTempSessions(storeNumber: String): List<TempSession> =
        database.tempSessionQueries.selectAll(storeNumber).executeAsList()
            .filter { getEnabledTempSessionDays(storeNumber, it.key).isNotEmpty() }

    fun getEnabledTempSessionDays(storeNumber: String, sessionKey: String): List<TempSessionDays> =
        database.tempSessionDaysQueries.selectEnabledDays(Id(sessionKey, storeNumber)).executeAsList()
}
