package com.bridabex.subtemp.loadconfiguration.flow

import com.bridabex.subtemp.realm.pojos.Store

/**
 * The steps of a configuration update, each with the store it updates.
 */
sealed class State {
    abstract val pendingUserStore: Store

    /**
     * The account and store settings are loaded from the cloud. Here and in the next two states,
     * failOnError is the input's (see UpdateConfigFlowInput).
     */
    data class LoadingSettings(
        override val pendingUserStore: Store,
        val reloadAllConfig: Boolean,
        val failOnError: Boolean
    ) : State()

    /**
     * The sheets are loaded when the store needs a configuration update; otherwise it is checked
     * first whether the stored ones are current (existingConfigs: null until checked).
     */
    data class LoadingConfig(
        override val pendingUserStore: Store,
        val existingConfigs: Boolean?,
        val needsConfigUpdate: Boolean,
        val failOnError: Boolean
    ) : State()

    /** The loaded sheets are applied to the store's entities in Realm. */
    data class UpdatingConfiguration(override val pendingUserStore: Store, val failOnError: Boolean) : State()

    /** The localizable strings of the new configuration are loaded. */
    data class PostUpdateConfiguration(override val pendingUserStore: Store) : State()

    /** A step failed: the alert is shown until dismissed. */
    data class UpdateConfigurationFailed(override val pendingUserStore: Store, val message: String?) : State()
}
