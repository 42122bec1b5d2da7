/*
 * Pairs an RxAndroidBle device with its open connection as one value.
 */
package com.bridabex.subtemp.ble

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice

data class Connection(
    val rxBleDevice: RxBleDevice,
    val rxBleConnection: RxBleConnection
)
