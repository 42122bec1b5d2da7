package com.bridabex.nomeMp.utils.datetime

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * The clock the shared code reads the current time from: the system clock.
 */
val clock: InstantFactory = object : InstantFactory {
    override fun now(): Instant = Clock.System.now()
}
