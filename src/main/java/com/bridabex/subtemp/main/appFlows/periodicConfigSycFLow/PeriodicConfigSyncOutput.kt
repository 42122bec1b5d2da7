/*
 * Result the periodic sync flow emits each time a configuration update finishes.
 */
package com.bridabex.subtemp.main.appFlows.periodicConfigSycFLow

sealed class PeriodicConfigSyncOutput {

    data class UpdateConfigurationCompleted(val success: Boolean): PeriodicConfigSyncOutput()
}
