package com.bridabex.subtemp.fragment.homescreen.livetempscreen

import com.bridabex.subtemp.ble.DeviceValues

import org.notests.rxfeedback.Optional

/**
 * Fields are mutable, but reduce changes only its copies and never the state it received.
 */
data class LiveTempState constructor(
    /**
     * The last known reading from the bluetooth device
     */
    var lastBleReading: DeviceValues? = null,
    /**
     * Whether the app is connected to a bluetooth device
     */
    var isConnectedToDevice: Boolean = false,
    /**
     * Whether it is showing an alert to create a day log or switch to an existing temp log
     */
    var showingCreateDayLogAlert: Boolean = false,
    var route: Optional<LiveTempRoute> = Optional.None()
) {
    /**
     * An empty companion so reduce can be declared as an extension on it.
     */
    companion object
}
