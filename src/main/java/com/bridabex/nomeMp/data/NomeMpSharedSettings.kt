package com.bridabex.nomeMp.data

import com.bridabex.nomeMp.db.database
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/**
 * The store's shared settings, read from the sharedSetting rows of the store by name.
 */
class NomeMpSharedSettings(private val storeNumber: String) {
    private val settings: Map<String, String?>
        get() = database.sharedSettingQueries.selectAll(storeNumber).executeAsList()
            .associate { it.name to it.value }

    /**
     * Whether every user must sign in with a PIN.
     */
    val enforcePins: Boolean
        get() = settings[ENFORCE_PINS]?.toBoolean() ?: false

    /**
     * How long a signed-in user stays signed in; the setting holds minutes.
     */
    val userSessionTimeout: Duration
        get() = (settings[USER_SESSION_TIMEOUT]?.toIntOrNull() ?: DEFAULT_SESSION_MINUTES).minutes

    companion object {
        const val ENFORCE_PINS = "enforcePins"
        const val USER_SESSION_TIMEOUT = "userSessionTimeout"
        private const val DEFAULT_SESSION_MINUTES = 15
    }
}
