/*
 * Bundles an integer valueToWrite with an RxBleConnection into one read-only value.
 */
package com.bridabex.subtemp.ble

import com.polidea.rxandroidble2.RxBleConnection

data class IsProgrammingResult(
    val valueToWrite: Int,
    val rxBleConnection: RxBleConnection
)
