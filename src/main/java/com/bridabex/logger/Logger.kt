package com.bridabex.logger

/**
 * A sink for log lines with the level it lets through. info and error write only when the level
 * is at least Info or Error.
 */
interface Logger {
    val level: LogLevel

    fun logMessage(message: String)

    fun info(message: String) {
        if (level.rawValue >= LogLevel.Info.rawValue) {
            logMessage(message)
        }
    }

    fun error(throwable: Throwable) {
        if (level.rawValue >= LogLevel.Error.rawValue) {
            logMessage(throwable.stackTraceToString())
        }
    }
}
