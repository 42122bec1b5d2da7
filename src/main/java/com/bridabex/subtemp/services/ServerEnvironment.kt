/*
 * Maps each server environment to its portal and order base URLs, choosing the active environment
 * from a stored preference with a build-time fallback.
 */
package com.bridabex.subtemp.services

import com.bridabex.subtemp.BuildConfig
import com.bridabex.subtemp.app.AppFlavor
import com.bridabex.subtemp.utilities.Preferences

enum class ServerEnvironment
{
    Dev, Staging, Prod;

    fun getPortalHostname(): String
    {
        return when (this) {
            Dev -> "https://portal-dev.example/"
            Staging -> "https://portal-staging.example/"
            Prod ->
            {
                // Only production varies by app flavor; dev and staging use the same URLs for
                // every flavor.
                when (AppFlavor.current)
                {
                    AppFlavor.Go -> "https://portal.example"
                    AppFlavor.Boha -> "https://portal-alt.example/"
                }
            }
        }
    }

    fun getZyHostname(): String
    {
        return when (this)
        {
            Dev -> "https://orders-dev.example/"
            Staging -> "https://orders-staging.example/"
            Prod -> "https://orders.example/"
        }
    }

    companion object
    {
        // Re-read from Preferences on every access, so a changed setting takes effect on the next
        // read; names must match exactly, and any other value falls back to
        // BuildConfig.SERVER_ENV.
        val current: ServerEnvironment
            get()
            {
                val environment = Preferences.environment
                return when (environment)
                {
                    "Dev" -> Dev
                    "Staging" -> Staging
                    "Prod" -> Prod
                    else -> BuildConfig.SERVER_ENV
                }
            }
    }
}
