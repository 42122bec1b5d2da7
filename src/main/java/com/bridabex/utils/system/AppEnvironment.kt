/*
 * Groups the app's name, type, build, version and instance id as plain strings.
 */
package com.bridabex.utils.system

data class AppEnvironment(
    val appName: String,
    val appType: String,
    val appBuild: String,
    val appVersion: String,
    val appInstanceId: String
)
