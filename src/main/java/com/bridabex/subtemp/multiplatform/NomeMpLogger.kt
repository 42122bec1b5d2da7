package com.bridabex.subtemp.multiplatform

import android.util.Log
import com.bridabex.logger.LogLevel
import com.bridabex.logger.Logger

/**
 * Writes the shared modules' log lines to the Android log under the tag NomeMp.
 */
class NomeMpLogger(override val level: LogLevel) : Logger {
    override fun logMessage(message: String) {
        Log.i(TAG, message)
    }

    private companion object {
        const val TAG = "NomeMp"
    }
}
