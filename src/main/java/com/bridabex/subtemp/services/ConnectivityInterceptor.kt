package com.bridabex.subtemp.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.bridabex.subtemp.SubWayApplication

import okhttp3.Interceptor
import okhttp3.Response

/**
 * An Interceptor that verifies that internet connectivity is present before making the network call
 */
class ConnectivityInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // A missing or uncastable service yields null, which counts as offline.
        val cm: ConnectivityManager? = SubWayApplication.getAppContext().getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager
        val activeNetwork: NetworkInfo? = cm?.activeNetworkInfo
        // No active network, or one not connected, also counts as offline.
        val isConnected: Boolean = activeNetwork?.isConnected?: false
        // Throwing here stops the chain before the request is sent.
        if (!isConnected) {
            // Throwing our custom exception 'NoConnectivityException'
            throw NoConnectivityException()
        }

        return chain.proceed(chain.request())
    }
}
