package com.bridabex.subtemp.utilities

import org.json.JSONException
import org.json.JSONObject

object JSONHelper {

    /**
     * Copies every entry of source into target; an entry of the same key in target is replaced.
     */
    @JvmStatic
    fun addEntriesFromDictionary(source: JSONObject, target: JSONObject) {
        for (key in source.keys()) {
            target.put(key, source.get(key))
        }
    }

    /**
     * The JSON object in the text; null when the text is null or not a JSON object.
     */
    @JvmStatic
    fun objectFromJSONString(jsonString: String?): JSONObject? =
        try {
            jsonString?.let { JSONObject(it) }
        } catch (e: JSONException) {
            null
        }
}
