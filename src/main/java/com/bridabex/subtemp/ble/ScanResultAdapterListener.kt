package com.bridabex.subtemp.ble

import com.polidea.rxandroidble2.RxBleDevice

/**
 * What a row of the scan list reports: connect (true) or disconnect (false) the row's device, show
 * the connected device's info, or rename the device.
 */
interface ScanResultAdapterListener {
    fun onConnectClicked(connect: Boolean, device: RxBleDevice)
    fun onDeviceInfoClicked()
    fun onDeviceNameClicked(device: RxBleDevice)
}
