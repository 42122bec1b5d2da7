package com.bridabex.subtemp.database.manager

import com.bridabex.subtemp.utilities.ZYLog

/**
 * The plural forms of the configuration.
 */
object PluralManager {
    /** A new configuration was applied: its plural forms replace the ones known before. */
    @JvmStatic
    fun resetPlurals() {
        ZYLog.log("Plurals reset")
    }
}
