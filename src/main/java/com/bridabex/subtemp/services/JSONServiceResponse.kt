package com.bridabex.subtemp.services

import com.bridabex.subtemp.utilities.SVError
import org.json.JSONObject

/**
 * The reply of a blocking call of SubwayServiceClient: its JSON, or the error that took its place.
 */
class JSONServiceResponse(private val json: JSONObject?, private val error: SVError?) {

    /**
     * The reply's JSON; throws the error when the call failed or the server reported one.
     */
    @Throws(SVError::class)
    fun getJSON(): JSONObject {
        if (error != null) throw error
        return json ?: throw SVError(-1000, "Empty response")
    }
}
