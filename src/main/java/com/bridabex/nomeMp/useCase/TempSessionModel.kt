package com.bridabex.nomeMp.useCase

import com.bridabex.nomeMp.data.TempSession
import com.bridabex.nomeMp.db.Id

/**
 * Id pairs interval key with store number; the session title is filled from the interval title.
 */
fun Interval.toTempSessions(storeNumber: String) = TempSession(
    id = Id(key, storeNumber),
    storeNumber = storeNumber,
    key = key,
    startTime = startTime,
    endTime = endTime,
    title = title,
)
