/*
 * Serializable description of the device and app running the workflow engine, built through a
 * factory that fills in the engine version itself.
 */
package com.bridabex.workflow.core.models

import kotlinx.serialization.Serializable

@Serializable
data class DeviceMetadata(
    val id: String,
    val platform: String,
    val appName: String,
    val appVersion: String,
    val appBuildNumber: String,
    val workflowEngineVersion: String
) {
    companion object {
        /**
         * Callers pass only device and app details; this factory always sets the engine version to
         * the constant below.
         */
        fun create(
            id: String,
            platform: String,
            appName: String,
            appVersion: String,
            appBuildNumber: String
        ): DeviceMetadata {
            return DeviceMetadata(
                id = id,
                platform = platform,
                appName = appName,
                appVersion = appVersion,
                appBuildNumber = appBuildNumber,
                workflowEngineVersion = "0.4.2"
            )
        }
    }
}
