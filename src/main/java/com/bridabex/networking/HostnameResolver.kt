package com.bridabex.networking

import java.net.URI

/**
 * Turns a server's base URL into the host (with its port, when not the default) that requests go
 * to. When the system property [SERVER_URL_PROPERTY] holds a URL, every server resolves to that
 * URL's host and port instead.
 */
object HostnameResolver {
    const val SERVER_URL_PROPERTY = "subtemp.serverUrl"

    /**
     * The URL that replaces every server's URL, or null when each server keeps its own.
     */
    val serverUrl: String?
        get() = System.getProperty(SERVER_URL_PROPERTY)?.takeIf { it.isNotBlank() }

    fun hostname(url: String): String = URI(baseUrl(url)).rawAuthority

    /**
     * The server's base URL, or the configured one in its place, always ending in "/".
     */
    fun baseUrl(url: String): String {
        val base = serverUrl ?: url
        return if (base.endsWith("/")) base else "$base/"
    }
}
