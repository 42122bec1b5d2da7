package com.bridabex.subtemp.realm.pojos

/**
 * The hardware kinds of monitoring devices, by the value stored on a device.
 */
enum class MonitoringDeviceType(val value: String) {
    laird("laird")
}
