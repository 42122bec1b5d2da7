package com.bridabex.subtemp.services

import com.bridabex.networking.ServerEnvironment as SharedServerEnvironment

/**
 * The shared modules' environment matching the app's current one.
 */
fun SharedServerEnvironment.Companion.getCurrent(): SharedServerEnvironment = when (ServerEnvironment.current) {
    ServerEnvironment.Dev -> SharedServerEnvironment.Dev
    ServerEnvironment.Staging -> SharedServerEnvironment.Staging
    ServerEnvironment.Prod -> SharedServerEnvironment.Prod
}
