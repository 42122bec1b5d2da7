package com.bridabex.subtemp.fragment.homescreen.livetempscreen

import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.TemperatureFormatter

/**
 * A new formatter is built on every access.
 */
private val temperatureFormatter: TemperatureFormatter
    get() = TemperatureFormatter(1)

/**
 * Whether the infrared or bluetooth symbol should be shown in the view
 */
val LiveTempState.showBluetoothIcon: Boolean
    get() {
        // Null both before the first reading and after a disconnect, since reduce clears it then.
        return (lastBleReading == null)
    }

/**
 * Whether the button to go to bluetooth view should be shown
 */
val LiveTempState.showDeviceConnectionStatusLabel: Boolean
    get() {
        return (lastBleReading == null)
    }

/**
 * The formatted temperature value to be shown
 */
val LiveTempState.liveTemperatureLabel: String
    get() {
        // Empty when there is no reading or it has no active temperature.
        return lastBleReading?.activeTemperature?.let {
            temperatureFormatter.format(it)
        } ?: ""
    }

/**
 * The label showing whether temperature is measured from probe or infrared beam
 */
val LiveTempState.measurementModeLabel: String
    get() {
        return lastBleReading?.isThermocouplePlugged?.let { plugged -> if(plugged) getString(R.string.probe) else getString(R.string.infrared) }
            ?: ""
    }

/**
 * Whether should display measurement mode label as latest surface temperature value
 */
val LiveTempState.isMeasuringSurfaceTemp: Boolean
    get() {
        // False when there is no reading, because null is not equal to false.
        return lastBleReading?.isThermocouplePlugged == false
    }
