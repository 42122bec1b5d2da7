package com.bridabex.subtemp.loadconfiguration.flow

import com.bridabex.subtemp.realm.pojos.Store

/**
 * What a configuration update is asked to do: for which store, whether the store's sheets are
 * loaded even when it is not flagged as needing an update (reloadAllConfig), and whether the cloud
 * settings are skipped (skipSettingsSync); failOnError: a failure shows the update's own alert,
 * else the update ends with false at once and its parent shows the error. The other options say
 * how the parent shows the update.
 */
data class UpdateConfigFlowInput(
    val store: Store,
    val reloadAllConfig: Boolean = false,
    val skipSettingsSync: Boolean = false,
    val showUpdatingModal: Boolean = true,
    val fetchWithUI: Boolean = true,
    val failOnError: Boolean = true,
    val shouldCheckTimeDelta: Boolean = true
) {
    val skipSettings: Boolean
        get() = skipSettingsSync
}
