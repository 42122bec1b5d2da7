/*
 * Builds the exception thrown for error responses from the Zy server, whose message combines the
 * request URL, the HTTP status and the decoded server error.
 */
package com.bridabex.nomeMp.api

import io.ktor.client.features.ResponseException
import io.ktor.client.statement.HttpResponse

/**
 * Wrapper exception class with converted error from a server
 */
class ZyResponseException(response: HttpResponse, val zyApiError: ZyApiError) : ResponseException(response) {
    override val message: String
        get() = buildString {
            append("Zy Server Error: ")
            // The safe calls append the text "null" when the response or its request is absent.
            append(response?.call?.request?.url)
            append(". Status: ")
            append(response?.status)
            append(". ZyError: ")
            append(zyApiError)
        }
}
