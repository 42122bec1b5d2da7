/*
 * Bundles a Bluetooth GATT characteristic, an RxBleConnection and an Int deviceKey into one value,
 * with equality and copy generated from all three.
 */
package com.bridabex.subtemp.ble

import android.bluetooth.BluetoothGattCharacteristic
import com.polidea.rxandroidble2.RxBleConnection

data class WritePassword(
    val writePasswordCharacteristic: BluetoothGattCharacteristic,
    val connection: RxBleConnection,
    val deviceKey: Int
)
