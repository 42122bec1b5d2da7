/*
 * Holds the store, optional sync flags and foreground status, and exposes the last config sync
 * date from Preferences.
 */
package com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow

import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.Preferences
import java.util.Date

data class UpdateConfigOrchestratorState(
    val store: Store,
    val syncingState: SyncState?,
    val isAppInForeground: Boolean
) {
    data class SyncState(
        val skipSettings: Boolean,
        val reloadAllConfig: Boolean,
        val isSyncInForeground: Boolean,
        val showingFailureAlert: Boolean? = null
    )

    /**
     * This property is declared in the body, so it is left out of equals, hashCode and copy, and
     * it reads Preferences again on every access.
     */
    val lastSyncDate: Date
        get() = Preferences.lastConfigSyncDate
}
