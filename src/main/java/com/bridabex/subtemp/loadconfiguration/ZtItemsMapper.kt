/*
 * Stores the ZT items JSON response, serialized to a string, as a new ConfigurationEntity under a
 * fixed key through the alternate configuration update, then emits true.
 */
package com.bridabex.subtemp.loadconfiguration

import com.google.gson.JsonObject
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.pojos.ConfigurationEntity

import io.reactivex.Single
import io.reactivex.functions.Function

object ZtItemsMapper : Function<JsonObject, Single<Boolean>> {
    override fun apply(result: JsonObject): Single<Boolean> {
        val config = ConfigurationEntity()
        config.data = result.toString()
        config.key = "ztItems"
        SIConfigCommon.updateAlternateConfigurationWithKey(SubWayApplication.getAppContext(), "ztItems", config)
        return Single.just(true)
    }
}
