/*
 * Parses a JSON envelope with a status field. Exactly "success" yields the result object; any
 * other status yields the first entry of result.errors.
 */
package com.bridabex.subtemp.services.common

import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.ResponseConverter
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.base.ServiceResponse

import org.json.JSONObject

class GoServiceResponseConverter: ResponseConverter() {
    override fun parseResponse(responseString: String): ServiceResponse {
        try {
            val json = JSONObject(responseString)
            // A missing status counts as "failure", so the error branch runs.
            val status = json.optString("status", "failure")
            val result: Result<JSONObject, RequestError> = if (status == "success") {
                Result.Success(json.getJSONObject("result"))
            } else {
                val jsonErrors = json.getJSONObject("result").getJSONArray("errors")
                val errors = ArrayList<RequestError>()
                val n = jsonErrors.length()
                for (i in 0 until n) {
                    val ev = jsonErrors.getJSONObject(i)
                    val code = ev.getInt("code")
                    val message = ev.getString("message")
                    errors.add(RequestError(code, message))
                }
                // Only the first error is kept; an empty errors array throws here and falls
                // through to the catch block.
                Result.Failure(errors[0])
            }
            return ServiceResponse(status, result)
        } catch (exception: Exception) {
            // Invalid JSON or a missing result, errors, code or message key all end here as code
            // 666.
            val errors = ArrayList<RequestError>()
            errors.add(RequestError(666, "error parsing response"))
            return ServiceResponse("failure", Result.Failure(errors[0]))
        }
    }
}
