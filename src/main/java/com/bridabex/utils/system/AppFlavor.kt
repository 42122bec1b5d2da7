package com.bridabex.utils.system

/**
 * The app variants that share this code; the companion is where each app adds how it finds its
 * own flavor.
 */
enum class AppFlavor {
    Go, Sub, Boha;

    companion object
}
