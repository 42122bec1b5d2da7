package com.bridabex.subtemp.services.sheets.responsebody

import org.json.JSONObject

/**
 * One downloaded configuration file: its name, key, update token and its content.
 */
class NewConfigurationFile(
    val name: String,
    val key: String,
    val token: String,
    val data: JSONObject
)
