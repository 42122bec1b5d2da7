/*
 * Pairs a Bluetooth GATT characteristic with an RxBleConnection so both can be passed around as a
 * single value.
 */
package com.bridabex.subtemp.ble

import android.bluetooth.BluetoothGattCharacteristic
import com.polidea.rxandroidble2.RxBleConnection

data class ReadDeviceKey(
    val readDeviceKeyCharacteristic: BluetoothGattCharacteristic,
    val connection: RxBleConnection
)
