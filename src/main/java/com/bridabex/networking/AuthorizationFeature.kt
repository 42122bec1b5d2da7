/*
 * Attaches a bearer token to outgoing requests and, when a response comes back 401, refreshes the
 * token and resends the request once. A request-pipeline interceptor sets the Authorization header
 * from getToken. An HttpSend interceptor inspects each finished call: it calls kickUserOut for
 * certain ErrorCode headers, and it replays 401 responses with the refreshed token. Builder
 * collects the four required callbacks, and prepare turns them into the installed feature.
 */
package com.bridabex.networking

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
 * Both interceptors share these callbacks: getToken is read before sending and read again after a
 * successful refresh.
 */
internal class AuthorizationFeature internal constructor(
    private val updateTokenHandler: suspend () -> Boolean,
    private val getToken: () -> String?,
    private val kickUserOut: () -> Unit,
    private val logger: com.bridabex.logger.Logger,
) {
    class Builder {
        var updateTokenHandler: (suspend () -> Boolean)? = null
        var getToken: (() -> String?)? = null
        var kickUserOut: (() -> Unit)? = null
        var logger: com.bridabex.logger.Logger? = null

        /**
         * A missing callback makes installation fail with IllegalArgumentException, not a later
         * request.
         */
        fun build(): AuthorizationFeature {
            return AuthorizationFeature(
                updateTokenHandler = updateTokenHandler ?: throw IllegalArgumentException("updateTokenHandler should be passed"),
                getToken = getToken ?: throw IllegalArgumentException("getToken should be passed"),
                kickUserOut = kickUserOut ?: throw IllegalArgumentException("kickUserOut should be passed"),
                logger = logger ?: throw IllegalArgumentException("logger should be passed"),
            )
        }
    }

    companion object Feature : HttpClientFeature<Builder, AuthorizationFeature> {
        private val KEY: AttributeKey<AuthorizationFeature> = io.ktor.util.AttributeKey("RefreshTokenFeature")
        override val key: AttributeKey<AuthorizationFeature> = KEY

        override fun install(feature: AuthorizationFeature, scope: HttpClient) {
            // Runs for every request in the State phase; if getToken returns null, no header is
            // set and the request still goes out.
            scope.requestPipeline.intercept(HttpRequestPipeline.State) {
                if (!context.attributes.shouldNotSendAuthorization()) {
                    val token = feature.getToken() ?: return@intercept
                    context.headers.set(HttpHeaders.Authorization, "Bearer $token")
                }
            }

            // Marks the retried request so that a second 401 on it is returned without another
            // refresh, giving at most one retry per call; each install creates its own key.
            val circuitBreaker = AttributeKey<Unit>("my-auth-request")

            // If HttpSend is not installed, the safe call skips this block and no retry logic
            // exists.
            scope.feature(HttpSend)?.intercept { origin, context ->
                feature.logger.info("origin - ${origin.request.attributes.shouldNotSendAuthorization()}")
                // requests marked to go without authorization are returned as they are
                if (origin.request.attributes.shouldNotSendAuthorization()) return@intercept origin

                if (origin.response.status != HttpStatusCode.Unauthorized) {
                    // For example, header "210" triggers kickUserOut while origin is still
                    // returned; "204", "abc" or no header do nothing.
                    origin.response.headers["ErrorCode"]?.toIntOrNull()?.let { statusCode ->
                        if (statusCode in 205..216) {
                            feature.logger.info("Authorization - Error refreshing token statusCode $statusCode")
                            feature.kickUserOut()
                        }
                    }

                    return@intercept origin
                }

                if (origin.request.attributes.contains(circuitBreaker)) return@intercept origin

                // A failed refresh, or no token afterward, hands the original 401 back to the
                // caller.
                if (!feature.updateTokenHandler()) return@intercept origin

                val token = feature.getToken() ?: return@intercept origin

                // Copies the original request with its execution context, then swaps in the new
                // token and the retry marker.
                val request = HttpRequestBuilder().apply {
                    takeFromWithExecutionContext(context)
                    headers.remove(HttpHeaders.Authorization)
                    headers.set(HttpHeaders.Authorization, "Bearer $token")
                    attributes.put(circuitBreaker, Unit)
                }

                // The retried call's response replaces origin; if it is 401 again, the marker
                // check above returns it as is.
                execute(request)
            }
        }

        override fun prepare(block: Builder.() -> Unit): AuthorizationFeature {
            return Builder().apply(block).build()
        }
    }
}
