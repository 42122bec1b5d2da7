/*
 * Adds a bearer token to outgoing Ktor client requests and retries a call once after a 401
 * response. The request pipeline sets the Authorization header from getToken. The HttpSend
 * interceptor then checks each response. On a 401 it calls updateTokenHandler and runs a marked
 * copy of the call, so a second 401 is returned unchanged. Other responses with an ErrorCode
 * header in a fixed range call kickUserOut.
 */
package com.bridabex.nomeMp.api

import com.bridabex.nomeMp.utils.logInfo
import io.ktor.client.HttpClient
import io.ktor.client.features.HttpClientFeature
import io.ktor.client.features.HttpSend
import io.ktor.client.features.feature
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.util.AttributeKey

/**
 * Provides circuit breaker to safely send requests with updated access token if previous request has failed due to
 * token being outdated.
 */
class AuthorizationFeature(
    private val updateTokenHandler: suspend () -> Boolean,
    private val getToken: () -> String?,
    private val kickUserOut: () -> Unit
) {

    /**
     * Holds the three callbacks from the install block. build throws IllegalArgumentException
     * naming the first callback that is still null.
     */
    class Config {
        var getToken: (() -> String?)? = null
        var kickUserOut: (() -> Unit)? = null
        var updateTokenHandler: (suspend () -> Boolean)? = null

        fun build(): AuthorizationFeature {
            return AuthorizationFeature(
                updateTokenHandler = updateTokenHandler
                    ?: throw IllegalArgumentException("updateTokenHandler should be passed"),
                getToken = getToken
                    ?: throw IllegalArgumentException("getToken should be passed"),
                kickUserOut = kickUserOut
                    ?: throw IllegalArgumentException("kickUserOut should be passed")
            )
        }
    }

    companion object Feature : HttpClientFeature<Config, AuthorizationFeature> {

        override val key: AttributeKey<AuthorizationFeature> = AttributeKey<AuthorizationFeature>("RefreshTokenFeature")

        override fun install(feature: AuthorizationFeature, scope: HttpClient) {
            // Runs for every request. When getToken returns null, the request goes out without an
            // Authorization header.
            scope.requestPipeline.intercept(HttpRequestPipeline.State) {
                val token = feature.getToken() ?: return@intercept
                context.headers[HttpHeaders.Authorization] = "Bearer $token"
            }
            // This marker is set only on the retried request. It is created once per install, so
            // it is shared by all retries from this client.
            val circuitBreaker = AttributeKey<Unit>("my-auth-request")

            // If the client has no HttpSend feature, the ?. skips registering the retry
            // interceptor.
            scope.feature(HttpSend)?.intercept { origin, context ->
                if (origin.response.status == HttpStatusCode.Unauthorized) {
                    // A retried request that gets 401 again is returned without a second refresh,
                    // which limits each call to one retry.
                    if (origin.request.attributes.contains(circuitBreaker)) return@intercept origin

                    val updateTokenSuccess = feature.updateTokenHandler()
                    when (updateTokenSuccess) {
                        // A failed refresh, or a null token after the refresh, returns the
                        // original 401 response.
                        false -> return@intercept origin
                        else -> {
                            val token = feature.getToken() ?: return@intercept origin

                            val newRequestBuilder = HttpRequestBuilder()

                            // Copies the original call's URL, method, body, headers and execution
                            // context before the old header is replaced.
                            newRequestBuilder.takeFromWithExecutionContext(context)
                            newRequestBuilder.headers.remove(HttpHeaders.Authorization)
                            newRequestBuilder.headers[HttpHeaders.Authorization] = "Bearer $token"

                            newRequestBuilder.attributes.put(circuitBreaker, Unit)
                            execute(newRequestBuilder)
                        }
                    }
                } else {
                    // A missing or non-numeric header gives null, and the response passes through
                    // unchanged.
                    val errorCode = origin.response.headers["ErrorCode"]?.toIntOrNull()
                    if (errorCode != null) {
                        // The range is inclusive: 205 and 216 kick the user out, and 217 does not.
                        if (errorCode in 205..216) {
                            logInfo("Authorization - Error refreshing token statusCode $errorCode")
                            feature.kickUserOut()
                        }
                    }
                    return@intercept origin
                }
            }
        }

        /**
         * Missing callbacks fail here at install time rather than on the first request.
         */
        override fun prepare(block: Config.() -> Unit): AuthorizationFeature =
            Config().apply(block).build()
    }
}
