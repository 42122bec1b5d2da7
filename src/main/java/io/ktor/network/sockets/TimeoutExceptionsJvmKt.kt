/*
 * Replaces an engine's response channel with a new channel fed by a writer coroutine. A failure
 * whose root cause is java.net.SocketTimeoutException then reaches readers as ktor's
 * SocketTimeoutException for the request. Other causes pass through unchanged.
 */
package io.ktor.network.sockets

import io.ktor.client.features.SocketTimeoutException
import io.ktor.client.request.HttpRequestData
import io.ktor.util.rootCause
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.joinTo
import io.ktor.utils.io.writer
import kotlinx.coroutines.CoroutineScope

// Channel that turns failures caused by a socket timeout into a timeout exception for the request.
private fun byteChannelWithMappedExceptions(request: HttpRequestData): ByteChannel = ByteChannel { cause ->
    when (cause?.rootCause) {
        is java.net.SocketTimeoutException -> SocketTimeoutException(request, cause)
        else -> cause
    }
}

fun CoroutineScope.mapEngineExceptions(input: ByteReadChannel, request: HttpRequestData): ByteReadChannel {
    val replacementChannel: ByteChannel = byteChannelWithMappedExceptions(request)

    // The writer runs in the caller's coroutine context. It copies everything from input and
    // closes the replacement when input ends.
    writer(coroutineContext, replacementChannel) {
        try {
            input.joinTo(replacementChannel, true)
        } catch (cause: Throwable) {
            // On failure the source is cancelled with the same cause, so the engine stops
            // producing data.
            input.cancel(cause)
        }
    }

    // This returns at once while the copy continues concurrently.
    return replacementChannel
}
