/*
 * Base for turning response text into a ServiceResponse; any thrown error becomes one fixed
 * connection-error failure, code 666.
 */
package com.bridabex.subtemp.services.base

abstract class ResponseConverter {

    abstract fun parseResponse(responseString: String): ServiceResponse

    fun parseException(throwable: Throwable?): ServiceResponse {
        val errors = ArrayList<RequestError>()
        errors.add(RequestError(666, "Connection error"))
        return ServiceResponse("failure", Result.Failure(errors[0]))
    }
}
