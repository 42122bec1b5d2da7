/*
 * Builds Ktor HttpClient instances on a preconfigured OkHttp client that trusts the platform's
 * default trust store, uses the default hostname verifier and speaks only HTTP/1.1. The caller's
 * configuration block runs first, and the engine setup runs after it. The socket factory and the
 * trust manager handed to OkHttp come from separate systemTrustManager calls, each built from the
 * same default store.
 */
package com.bridabex.nomeMp.utils

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.security.KeyStore
import java.security.SecureRandom

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal fun createSslSocketFactory(): SSLSocketFactory {
    val ssl = SSLContext.getInstance("SSL")
    // Null key managers let the installed providers supply defaults; the trust manager decides
    // which server certificate chains are accepted.
    ssl.init(null, arrayOf(systemTrustManager()), SecureRandom())
    return ssl.socketFactory
}

/**
 * Trust manager backed by the platform's default trust store
 */
internal fun systemTrustManager(): X509TrustManager {
    val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    // A null KeyStore makes the factory load the platform's default trust store.
    factory.init(null as KeyStore?)
    // first throws NoSuchElementException if the factory yields no X509TrustManager.
    return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
}

internal fun defaultHostnameVerifier(): HostnameVerifier {
    return HttpsURLConnection.getDefaultHostnameVerifier()
}

class HttpClientProvider {
    fun getHttpClient(block: HttpClientConfig<*>.() -> Unit): HttpClient {
        val okHttpClient = OkHttpClient.Builder().apply {
            sslSocketFactory(createSslSocketFactory(), systemTrustManager())
            hostnameVerifier(defaultHostnameVerifier())
            // Limiting the protocol list to HTTP/1.1 keeps OkHttp from negotiating HTTP/2.
            protocols(listOf(Protocol.HTTP_1_1))
        }.build()

        return HttpClient(OkHttp) {
            block()

            // Because this engine block runs after the caller's block, a preconfigured client set
            // inside that block is replaced by this one.
            engine {
                preconfigured = okHttpClient
            }
        }
    }
}
