/*
 * Installs a response validator that reads the error body of a failed call and throws it as a
 * typed exception. The body is buffered with save() first and then parsed into ZYErrorResponse.
 * The first listed ZYError travels in a ZYResponseException together with the saved response.
 */
package com.bridabex.networking

import com.bridabex.logger.Logger
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.receive
import io.ktor.client.call.save
import io.ktor.client.features.HttpResponseValidator
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.util.AttributeKey
import kotlinx.serialization.Serializable

/**
 * Set on a call once it has been checked. A response whose call already carries it passes through
 * without being decoded and thrown again.
 */
private val ValidatedMark = AttributeKey<Unit>("ZYValidatedMark")

/**
 * Turns every response with a status of 300 or more into a [ZYResponseException] carrying the
 * first error the server listed (or a generic one when the body lists none).
 */
fun addZYResponseValidation(config: HttpClientConfig<*>, logger: Logger) = with(config) {
    HttpResponseValidator {
        validateResponse { response ->
            val originCall = response.call
            // Statuses below 300 pass untouched; a 404 or a 500 goes on to be decoded.
            if (response.status.value < 300 || originCall.attributes.contains(ValidatedMark)) return@validateResponse
            // Buffers the body so it can be read here and still be read from the response the
            // exception carries.
            val call = originCall.save()
            call.attributes.put(ValidatedMark, Unit)
            val error = try {
                // An errors list that is null or empty falls back to the default. A body with no
                // results field fails to parse, since that field has no default, and is caught
                // below.
                call.response.receive<String>().decode(ZYErrorResponse.serializer()).results.errors?.firstOrNull()
                    ?: ZYError.default
            } catch (e: Throwable) {
                // Any failure to read or parse the body is logged and replaced by the default
                // error, so the caller still gets a ZYResponseException.
                logger.error(e)
                ZYError.default
            }
            // For example, a 404 with no readable errors gives the message "Server error 404 Not
            // Found: Error Not Specified".
            throw ZYResponseException(call.response, error)
        }
    }
}

/**
 * Fields missing from an error entry read as code 0 and an empty message.
 */
@Serializable
data class ZYError(val code: Int = 0, val message: String = "") {
    companion object {
        val default = ZYError(0, "Error Not Specified")
    }
}

@Serializable
internal data class ZYErrorResults(val errors: List<ZYError>? = null)

@Serializable
internal data class ZYErrorResponse(val status: String = "", val results: ZYErrorResults)

class ZYResponseException(response: HttpResponse, val error: ZYError) :
    ResponseException(response, "Server error ${response.status}: ${error.message}")
