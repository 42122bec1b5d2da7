package com.bridabex.subtemp.services.common.responsebody

import org.json.JSONObject

/**
 * A store's POS configuration: its key, when it was uploaded, and its data when the server sent
 * any.
 */
class PosConfigurationResponse(
    val storeKey: String,
    val dateUploaded: String,
    val data: JSONObject?
)
