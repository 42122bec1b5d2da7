package com.bridabex.nomeMp.useCase

import com.bridabex.nomeMp.data.TempSession
import com.bridabex.nomeMp.db.Id

/**
 * Id pairs interval key with store number; timeAlias is filled from title.
 */
fun Interval.toTempSessions(storeNumber: String) = TempSession(
    id = Id(key, storeNumber),
    storeNumber = storeNumber,
    sessionKey = key,
    startTime = startTime,
    endTime = endTime,
    timeAlias = title,
)
