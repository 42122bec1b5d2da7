package com.bridabex.subtemp.gotemp360.models

/**
 * Where a monitoring device sits in its equipment, by the value stored on the device.
 */
sealed class MonitoringDeviceLocation(val value: String) {
    object FoodZone : MonitoringDeviceLocation("FoodZone")
}
