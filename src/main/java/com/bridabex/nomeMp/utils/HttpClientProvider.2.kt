package com.bridabex.nomeMp.utils

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import okhttp3.OkHttpClient
import okhttp3.Protocol

class HttpClientProvider {
    fun getHttpClient(block: HttpClientConfig<*>.() -> Unit): HttpClient {
        val okHttpClient = OkHttpClient.Builder().apply {
            sslSocketFactory(sslSocketFactory(), trustManager())
            hostnameVerifier(hostnameVerifier())
            // Restricting to HTTP/1.1 turns off HTTP/2 negotiation.
            protocols(listOf(Protocol.HTTP_1_1))
        }.build()

        return HttpClient(OkHttp) {
            block()

            // block() runs first, so this preconfigured OkHttp client replaces any engine setting
            // made in block.
            engine {
                preconfigured = okHttpClient
            }
        }
    }
}
