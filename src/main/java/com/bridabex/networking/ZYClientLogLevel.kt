package com.bridabex.networking

import io.ktor.client.features.logging.LogLevel

/**
 * How much of each request and response the clients log.
 */
enum class ZYClientLogLevel {
    All,
    Headers,
    Body,
    Info,
    None;

    fun toKtorLogLevel(): LogLevel = when (this) {
        All -> LogLevel.ALL
        Headers -> LogLevel.HEADERS
        Body -> LogLevel.BODY
        Info -> LogLevel.INFO
        None -> LogLevel.NONE
    }
}
