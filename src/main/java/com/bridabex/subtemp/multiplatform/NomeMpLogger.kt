package com.bridabex.subtemp.multiplatform

import com.bridabex.logger.LogLevel
import com.bridabex.logger.Logger
import com.bridabex.subtemp.utilities.ZYLog

/**
 * The shared modules' logger, writing through the app's ZYLog up to the given level.
 */
class NomeMpLogger(override val level: LogLevel) : Logger {
    override fun logMessage(message: String) {
        ZYLog.logNoFormat(message)
    }
}
