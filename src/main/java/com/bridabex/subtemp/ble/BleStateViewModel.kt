/*
 * Turns a BleState into the values the scan screen binds: button texts, visibility constants, the
 * selected device's display name and row models for the scan list. Each function only reads the
 * state and builds new values on every call.
 */
package com.bridabex.subtemp.ble

import android.view.View
import com.polidea.rxandroidble2.scan.ScanResult
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication

fun BleState.scanBtnText(): CharSequence {
    return when (isScanning.value) {
        true -> SubWayApplication.getAppContext().getText(R.string.scanning)
        else -> SubWayApplication.getAppContext().getText(R.string.restartscan)
    }
}

fun BleState.selectedDeviceNameMapped(deviceNameMap: HashMap<String, String>): String {
    // With no selection the name is an empty string; otherwise a name from deviceNameMap, keyed by
    // MAC address, wins over BleManager's name.
    return selectedDevice.let { device ->
        when (device) {
            null -> ""
            else -> deviceNameMap[device.macAddress] ?: BleManager.getDeviceName(device)
        }
    }
}

fun BleState.showDisconnectButton(): Boolean {
    return connectionState == BleState.ConnectionState.connected
}

fun BleState.scanResultViews(
        deviceNameMap: HashMap<String, String>
): ArrayList<ScanResultView> {
    val list = ArrayList<ScanResultView>()
    // Only the row whose MAC matches the selected device shows the live connectionState; every
    // other row is shown as disconnected. Rows follow the iteration order of scanResults.
    scanResults.values.forEach {
        list.add(
                ScanResultView(
                        it.bleDevice,
                        it.getMappedDeviceName(deviceNameMap),
                        it.bleDevice.macAddress,
                        if ((it.bleDevice.macAddress == selectedDevice?.macAddress)) connectionState else BleState.ConnectionState.disconnected,
                        it.rssi
                )
        )
    }
    return list
}

fun BleState.progressScanningVisibility(): Int {
    return if (isScanning.value) View.VISIBLE else View.GONE
}

fun BleState.checkForUpdatesVisibility(): Int {
    return if (selectedDevice?.isGoTempDevice() == true) View.VISIBLE else View.GONE
}

fun BleState.hideNoBluetoothAlert(): Boolean {
    return clientState == BleState.BleClientState.ready
}

fun BleState.hideScanContainer(): Boolean {
    // This is always the inverse of hideNoBluetoothAlert, so exactly one of the alert and the scan
    // container is hidden.
    return !hideNoBluetoothAlert()
}

fun BleState.scanResultList(): ArrayList<ScanResult> {
    val list = ArrayList<ScanResult>()
    list += scanResults.values.toList()
    return list
}
