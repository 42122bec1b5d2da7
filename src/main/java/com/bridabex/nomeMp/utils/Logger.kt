/*
 * Sends messages to one global logger that can be swapped, and drops any message whose threshold
 * exceeds the logger's level raw value.
 */
package com.bridabex.nomeMp.utils

import com.bridabex.logger.ZYLogLevel
import com.bridabex.logger.Logger

var logger: Logger = ConsoleLogger(ZYLogLevel.Info)

fun logError(message: String) {
    // raw level 1 = error
    if (logger.level.rawValue >= 1) {
        logger.logMessage(message)
    }
}

fun logInfo(message: String) {
    // raw level 2 = info
    if (logger.level.rawValue >= 2) {
        logger.logMessage(message)
    }
}

fun logError(throwable: Throwable) {
    if (logger.level.rawValue >= 1) {
        logger.logMessage(throwable.toString())
        // Also prints the stack trace to standard error.
        throwable.printStackTrace()
    }
}
