/*
 * Installs a Ktor response validator that turns any status of 300 or above into a
 * ZyResponseException carrying an error decoded from the body. The validator reads the body from a
 * saved copy of the call and marks that copy with ValidateMark. Bodies that cannot be decoded, or
 * that contain no errors, fall back to ZyApiError.default instead of failing validation.
 */
package com.bridabex.nomeMp.api

import com.bridabex.nomeMp.utils.logError
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.receive
import io.ktor.client.call.save
import io.ktor.client.features.HttpResponseValidator
import io.ktor.util.AttributeKey

/**
 * Used as attribute for marking that response has been validated
 */
private val ValidateMark = AttributeKey<Unit>("ValidateMark")

/**
 * Validate response received from backend and convert it to [ZyResponseException] exception
 */
fun HttpClientConfig<*>.addZyResponseValidation() {
    HttpResponseValidator {
        validateResponse { response ->
            val statusCode = response.status.value
            val originCall = response.call
            // Statuses below 300, such as 200 or 204, pass through; a call that already carries
            // ValidateMark is skipped, so validation does not run a second time for the saved call
            // marked below.
            if (statusCode < 300 || originCall.attributes.contains(ValidateMark)) return@validateResponse
            // save buffers the response body, so it can be read as text here and again later.
            val call = originCall.save()
            call.attributes.put(ValidateMark, Unit)
            val exceptionResponse = call.response

            val apiError = try {
                // Takes the first error in the results; a null or empty errors list gives
                // ZyApiError.default.
                decode(exceptionResponse.receive<String>(), ZyApiErrorResponse.serializer())
                    .results.errors?.firstOrNull() ?: ZyApiError.default
            } catch (e: Throwable) {
                // A read or decode failure is logged and replaced by the default error, so the
                // exception below is still thrown.
                e.logError(); ZyApiError.default
            }

            throw ZyResponseException(exceptionResponse, apiError)
        }
    }
}
