/*
 * Immutable state for periodic config sync: an optional nested sync state, whether the app is in
 * foreground, and an optional last sync instant.
 */
package com.bridabex.subtemp.main.appFlows.periodicConfigSycFLow

import kotlinx.datetime.Instant

data class PeriodicConfigSyncState(
    val syncingState: SyncState?,
    val isAppInForeground: Boolean,
    val lastSyncDate: Instant?
)
{
    data class SyncState (
        val reloadAllConfig: Boolean,
        val isSyncInForeground: Boolean,
        val showingFailureAlert: Boolean? = null
    )

}
