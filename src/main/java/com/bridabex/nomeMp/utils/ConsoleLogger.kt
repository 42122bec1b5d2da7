package com.bridabex.nomeMp.utils

import com.bridabex.logger.Logger
import com.bridabex.logger.ZYLogLevel

/**
 * Writes each message to standard output; the level decides which messages the log functions
 * pass on.
 */
class ConsoleLogger(override val level: ZYLogLevel) : Logger {
    override fun logMessage(message: String) {
        println(message)
    }
}
