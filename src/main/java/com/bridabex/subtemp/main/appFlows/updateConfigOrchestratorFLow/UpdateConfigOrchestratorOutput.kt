/*
 * Result the orchestrator publishes after each configuration update, telling whether it succeeded.
 */
package com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow

sealed class UpdateConfigOrchestratorOutput {
    data class UpdateConfigurationCompleted(val success: Boolean) : UpdateConfigOrchestratorOutput()
}
