package com.bridabex.subtemp.services.base

import org.json.JSONObject

/**
 * A parsed reply: the status string the server sent, and its result object or first error.
 */
class ServiceResponse(val status: String, val result: Result<JSONObject, RequestError>)
