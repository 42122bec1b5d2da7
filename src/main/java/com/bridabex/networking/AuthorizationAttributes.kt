package com.bridabex.networking

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.AttributeKey
import io.ktor.util.Attributes

private val DoNotSendAuthorization = AttributeKey<Unit>("DoNotSendAuthorization")

/**
 * True for a request marked with [doNotSendAuthorization]: it goes out without the bearer token
 * and its 401 is not answered by a token refresh.
 */
fun Attributes.shouldNotSendAuthorization(): Boolean = contains(DoNotSendAuthorization)

fun HttpRequestBuilder.doNotSendAuthorization() {
    attributes.put(DoNotSendAuthorization, Unit)
}
