/*
 * Lists the app's modules and maps a lowercased build name to the set of modules it offers.
 */
package com.bridabex.subtemp.realm.pojos

import java.util.Locale

/**
 * The app modules a build can offer.
 */
enum class AppModule {
    Temp,
    Sense;

    /**
     * This empty companion lets the extension below be called as AppModule.getModules().
     */
    companion object
}

fun AppModule.Companion.getModules(): Set<AppModule> {
    // The literal lowercases to "bohatemp", which matches the first branch, so this returns only
    // Temp.
    return when ("bohaTemp".lowercase(Locale.US)) {
        "bohatemp", "gotemp" -> setOf(AppModule.Temp)
        "bohasense", "gosense" -> setOf(AppModule.Sense)
        else -> emptySet()
    }
}
