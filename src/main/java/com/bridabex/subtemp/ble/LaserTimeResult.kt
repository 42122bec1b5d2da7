/*
 * Groups valueToWrite, a MeasurementDevice and a Long laserTime into one read-only value.
 */
package com.bridabex.subtemp.ble

data class LaserTimeResult(
    val valueToWrite: Int,
    val measurementDevice: MeasurementDevice,
    val laserTime: Long
)
