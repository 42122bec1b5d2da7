/*
 * Reports the auto-connect switch as on when the selected MAC matches autoConnectMacAddress.
 */
package com.bridabex.subtemp.ble

fun BleState.isAutoConnectSwitchOn(): Boolean {
    return selectedDevice?.macAddress == autoConnectMacAddress
}
