package com.bridabex.nomeMp.utils

import com.bridabex.networking.AuthorizationParams
import com.bridabex.networking.ServerEnvironment
import com.bridabex.utils.system.AppEnvironment
import com.bridabex.utils.system.AppFlavor
import com.bridabex.utils.system.SerialNumberProvider

/**
 * What the shared code needs from the app that hosts it. The app sets every member at start,
 * before any flow or use case runs.
 */
object Dependencies {
    lateinit var authorizationParams: AuthorizationParams

    lateinit var appFlavor: AppFlavor

    lateinit var appEnvironment: AppEnvironment

    lateinit var serverEnvironment: ServerEnvironment

    lateinit var serialNumber: SerialNumberProvider

    lateinit var nomeLoginMode: DependencyProperty<Boolean>

    /**
     * Whether users sign in through Nome; read and written through the app's preferences.
     */
    val isNomeLoginMode: DependencyProperty<Boolean>
        get() = nomeLoginMode

    /**
     * Asks the app to save its store settings, naming why.
     */
    lateinit var saveStoreSettingsNeeded: (String) -> Unit

    /**
     * Gives the tenant currently selected in the app.
     */
    lateinit var tenantId: () -> String
}
