package com.bridabex.subtemp.services

import java.io.IOException

/**
 * Thrown by ConnectivityInterceptor when the device has no connected network, so the call fails
 * like any other transport failure.
 */
class NoConnectivityException : IOException("No internet connection")
