/*
 * Extracts the configuration entity from a loaded pair, dropping the kept-or-downloaded flag;
 * getConfig uses it.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.realm.pojos.ConfigurationEntity

import io.reactivex.functions.Function

object PairFirstMapper : Function<Pair<ConfigurationEntity, Boolean>, ConfigurationEntity> {
    override fun apply(f: Pair<ConfigurationEntity, Boolean>): ConfigurationEntity {
        return f.first
    }
}
