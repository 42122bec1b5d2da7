/*
 * Closed set of events for periodic configuration syncing; some carry one Boolean flag, the rest
 * are singletons.
 */
package com.bridabex.subtemp.main.appFlows.periodicConfigSycFLow

/**
 * Being sealed, a when over this type can be exhaustive without an else branch.
 */
sealed class PeriodicConfigSyncEvent {
    object ConfigSyncTimerExpired : PeriodicConfigSyncEvent()
    data class SyncRequested(val reloadAllConfig: Boolean) : PeriodicConfigSyncEvent()
    data class AppMovedToForeground(val toForeground: Boolean) : PeriodicConfigSyncEvent()
    data class CompletedUpdateConfig(val success: Boolean) : PeriodicConfigSyncEvent()
    object DismissedAlert : PeriodicConfigSyncEvent()
}
