/*
 * Declares a closed set of orchestrator events, some carrying flags or a success result and others
 * as payload-free singletons, so a `when` over them can cover every case.
 */
package com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow

sealed class UpdateConfigOrchestratorEvent {

    data class SyncRequested(
        val reloadAllConfig: Boolean,
        val skipSettings: Boolean
    ) : UpdateConfigOrchestratorEvent()

    data class AppMovedToForeground(
        val toForeground: Boolean
    ) : UpdateConfigOrchestratorEvent()

    /**
     * Being a single shared instance, every timer firing is the same object.
     */
    object ConfigSyncTimerFired : UpdateConfigOrchestratorEvent()

    data class CompletedUpdateConfig(
        val success: Boolean
    ) : UpdateConfigOrchestratorEvent()

    object DismissedAlert : UpdateConfigOrchestratorEvent()
}
