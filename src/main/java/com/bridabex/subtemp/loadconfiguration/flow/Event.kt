package com.bridabex.subtemp.loadconfiguration.flow

sealed class Event {
    /** The settings are loaded; the store may now be flagged as needing an update. */
    object LoadedSettings : Event()

    /** The stored sheets were compared with the cloud's. */
    data class CheckedConfig(val needsUpdate: Boolean) : Event()

    /** The sheets are stored locally. */
    object LoadedConfig : Event()

    /** The store's entities were rebuilt from the sheets. */
    object UpdatedConfiguration : Event()

    object CompletedPostUpdate : Event()

    data class Failed(val message: String?) : Event()

    object DismissAlertModal : Event()
}
