package com.bridabex.subtemp.settings

import org.json.JSONObject

/**
 * The app-wide settings file of the cloud ("AppSettings").
 */
class AppSettings(json: JSONObject) {
    /** The distribution center whose sheet stands in when a store's own one can't be loaded. */
    @JvmField
    val defaultPrimaryDCCode: String? = json.optString("defaultPrimaryDCCode").takeUnless { it.isEmpty() }
}
