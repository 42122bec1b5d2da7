package com.bridabex.subtemp.services

import android.content.Context
import org.json.JSONObject

/**
 * A reply of the Subway services: its JSON, and the status code in its "status" field (0 is
 * success).
 */
class SubwayServiceResponse(val json: JSONObject) {

    val statusCode: Int
        get() = json.optInt("status", -1)

    val statusMessage: String?
        get() = json.optString("statusMessage", null)

    companion object {
        /**
         * Null when the call failed (error set) or the reply is not a JSON object.
         */
        @JvmStatic
        fun makeFromResponseObject(context: Context, responseObject: Any?, error: Any?): SubwayServiceResponse? {
            if (error != null || responseObject == null) return null
            return try {
                SubwayServiceResponse(responseObject as? JSONObject ?: JSONObject(responseObject.toString()))
            } catch (e: Exception) {
                null
            }
        }
    }
}
