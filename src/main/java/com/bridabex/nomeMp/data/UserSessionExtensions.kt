/*
 * Derives the time left in a session from the shared clock and formats it as a two-part clock
 * string.
 */
package com.bridabex.nomeMp.data

import com.bridabex.nomeMp.utils.datetime.clock
import kotlin.time.Duration

val UserSession.remainingTime: Duration
    get() = if (expiryDate > clock.now()) expiryDate - clock.now() else Duration.ZERO

val UserSession.remainingTimeString: String
    get() {
        val duration = remainingTime

        val hours = duration.inWholeHours
        val minutes = duration.inWholeMinutes % 60
        val seconds = duration.inWholeSeconds % 60
        val millis = duration.inWholeNanoseconds % 1_000_000_000

        // Under one minute it shows minutes and seconds, so 45 s gives "00:45"; otherwise hours
        // and minutes, so 1 h 5 min 30 s gives "01:05".
        return if (remainingTime.inWholeMinutes < 1) {
            "${minutes.toString().padStart(2, '0')}:${
                seconds
                    .toString().padStart(2, '0')
            }"
        } else {
            "${hours.toString().padStart(2, '0')}:${
                minutes
                    .toString().padStart(2, '0')
            }"
        }
    }
