package com.bridabex.subtemp.ble

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.f0

/**
 * A data class, so equality and hashCode compare both fields.
 */
data class Connection(
    val rxBleDevice: f0,
    val rxBleConnection: RxBleConnection
)
