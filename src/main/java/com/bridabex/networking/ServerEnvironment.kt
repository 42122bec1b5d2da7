/*
 * Maps each backend environment to its base URLs: zyHostname gives the orders host, and
 * portalHostname gives the mobile API host, which for Prod also depends on the app flavor.
 */
package com.bridabex.networking

import com.bridabex.utils.system.AppFlavor

enum class ServerEnvironment {
    Dev,
    Staging,
    Prod,
    Init,
    Unified;

    val zyHostname: String
        get() = when (this) {
            Dev -> "https://orders-dev.example/"
            Staging,
            Unified,
                -> "https://orders-staging.example/"
            Prod,
            Init,
                -> "https://orders.example/"
        }

    fun portalHostname(appFlavor: AppFlavor): String {
        return when (this) {
            Dev ->  "https://mobile-api-dev.example/"
            Init -> "https://mobile-api-init.example/"
            Staging -> "https://mobile-api-staging.example/"
            // Only Prod varies by flavor; this when has no else branch, so any new AppFlavor value
            // needs a case here.
            Prod -> when (appFlavor) {
                AppFlavor.Go,AppFlavor.Sub -> "https://mobile-api.example"
                AppFlavor.Boha -> "https://mobile-api-b.example/"
            }
            Unified -> "https://unified-mobile-api-staging.example/"
        }
    }

    companion object
}
