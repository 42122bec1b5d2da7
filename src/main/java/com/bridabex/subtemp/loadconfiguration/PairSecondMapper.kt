/*
 * Extracts the flag from a loaded pair: true when the local copy was kept, false when downloaded.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.realm.pojos.ConfigurationEntity

import io.reactivex.functions.Function

object PairSecondMapper : Function<Pair<ConfigurationEntity, Boolean>, Boolean> {
    override fun apply(f: Pair<ConfigurationEntity, Boolean>): Boolean {
        return f.second
    }
}
