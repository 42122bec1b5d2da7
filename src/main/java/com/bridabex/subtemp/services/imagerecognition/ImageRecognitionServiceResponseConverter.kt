/*
 * Turns a raw response string into a ServiceResponse: text that parses as a JSON object becomes a
 * success wrapping it, and any exception while parsing yields a failure with a fixed error.
 */
package com.bridabex.subtemp.services.imagerecognition

import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.ResponseConverter
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.base.ServiceResponse

import org.json.JSONObject

class ImageRecognitionServiceResponseConverter : ResponseConverter() {
    override fun parseResponse(responseString: String): ServiceResponse {
        var status = "success"
        var response: Result<JSONObject, RequestError>? = null
        try {
            val jsonObject = JSONObject(responseString)
            response = Result.Success(jsonObject)
        } catch (e: Exception) {
            status = "failure"
            val error = RequestError(666, "error parsing response")
            response = Result.Failure(error)
        }
        // Both branches assign response, so the non-null assertion cannot throw here.
        val serviceResponse = ServiceResponse(status, response!!)
        return serviceResponse
    }
}
