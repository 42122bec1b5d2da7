package com.bridabex.subtemp.fragment.homescreen.livetempscreen

import com.bridabex.subtemp.ble.DeviceValues

/**
 * Each event is handled by LiveTempState.reduce, which returns a modified copy of the state.
 */
sealed class LiveTempEvent {
    /**
     * Triggered every time a new reading is received from the bluetooth device
     */
    data class ReceivedBleReading(val reading: DeviceValues): LiveTempEvent()

    /**
     * Triggered every time the connection state to the bluetooth device changes
     */
    data class BleStateChanged(val connected: Boolean): LiveTempEvent()

    /**
     * Triggered when the user clicks the action to update/create daylog
     */
    object UpdateTempLogClicked: LiveTempEvent()

    /**
     * Triggered when the user confirms the action to create daylog
     */
    object ConfirmedCreateDayLogAlert: LiveTempEvent()

    /**
     * Triggered when the user dismisses the alert to create daylog
     */
    object DismissedCreateDayLogAlert: LiveTempEvent()

}
