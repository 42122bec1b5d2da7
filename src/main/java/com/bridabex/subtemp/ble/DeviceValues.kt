package com.bridabex.subtemp.ble

import com.bridabex.subtemp.realm.pojos.Temperature

import java.util.Date

/**
 * One temperature reading of the probe: the temperature it measures now, whether it measures with
 * the thermocouple (probe plugged in) or with the infrared beam, and when it was read.
 */
data class DeviceValues(
    val activeTemperature: Temperature,
    val isThermocouplePlugged: Boolean,
    val date: Date = Date()
)
