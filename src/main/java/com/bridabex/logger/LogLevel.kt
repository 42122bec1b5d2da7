package com.bridabex.logger

/**
 * Represents the different levels of logging.
 */
enum class LogLevel(val rawValue: Int) {
    /**
     * Raw values rise with verbosity, so a higher number means more output.
     */
    None(0),
    Error(1),
    Info(2),
    Verbose(3),
}
