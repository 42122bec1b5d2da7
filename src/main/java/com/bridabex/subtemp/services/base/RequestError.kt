package com.bridabex.subtemp.services.base

/**
 * An error a service reported, or one met while reading its reply.
 */
class RequestError(val code: Int, override val message: String?) : Exception(message) {

    override fun toString(): String = "RequestError(code=$code, message=$message)"

    companion object {
        @JvmStatic
        fun parsingError(): RequestError = RequestError(666, "error parsing response")
    }
}
