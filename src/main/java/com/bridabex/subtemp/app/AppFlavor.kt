/*
 * Picks Boha when the build flavor equals "boha" in any letter case, otherwise Go.
 */
package com.bridabex.subtemp.app

import com.bridabex.subtemp.BuildConfig
import java.util.Locale

enum class AppFlavor
{
    Go, Boha;

    companion object
    {
        val current = if (BuildConfig.FLAVOR.lowercase(Locale.US) == "boha") Boha else Go
    }
}
