package com.bridabex.utils

import com.bridabex.logger.Logger
import com.bridabex.logger.ZYLogLevel

/**
 * Logger of the workflow engine. Callers compare logLevel before building a message and write it
 * through defaultZYLogger, which prints to standard output unless replaced.
 */
object WELogger {
    var logLevel: ZYLogLevel = ZYLogLevel.Info

    var defaultZYLogger: Logger = object : Logger {
        override val level: ZYLogLevel
            get() = logLevel

        override fun logMessage(message: String) {
            println(message)
        }
    }
}
