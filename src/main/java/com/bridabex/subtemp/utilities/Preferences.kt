package com.bridabex.subtemp.utilities

import java.util.Date

/**
 * App-wide settings kept in the shared preferences, each under its property's name.
 */
object Preferences {

    /**
     * The server environment chosen on the device ("Dev", "Staging" or "Prod"); empty means the
     * build's own.
     */
    var environment: String by ObjectPreference("environment", "")

    var nomeToken: String by ObjectPreference("nomeToken", "")

    var nomeRefreshToken: String by ObjectPreference("nomeRefreshToken", "")

    /**
     * True when the device signs in as a Nome terminal (account and location codes, user PINs).
     */
    var nomeLoginMode: Boolean by ObjectPreference("nomeLoginMode", false)

    var isNomeLoginMode: Boolean
        get() = nomeLoginMode
        @JvmName("setIsNomeLoginMode")
        set(value) {
            nomeLoginMode = value
        }

    /**
     * When the configuration was last synced; the epoch when it never was.
     */
    var lastConfigSyncDate: Date by DatePreference("lastConfigSyncDate", Date(0))

    /**
     * Whether the store configuration is also uploaded to Nome.
     */
    var sendConfigToNome: Boolean by ObjectPreference("sendConfigToNome", false)

    private var storedSerialNumber: String by ObjectPreference("serialNumber", "")

    /**
     * The terminal serial number the device registered with.
     */
    fun setSerialNumber(serialNumber: String) {
        storedSerialNumber = serialNumber
    }

    fun getSerialNumber(): String = storedSerialNumber
}
