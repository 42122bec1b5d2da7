/*
 * Passes the DeviceValues class to BleState.isConnected and returns that answer unchanged, as an
 * RxJava Function to Boolean.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.ble.BleState
import com.bridabex.subtemp.ble.DeviceValues

import io.reactivex.functions.Function

class BleTempConnectedFilter<T, R>: Function<BleState, Boolean> {
    override fun apply(it: BleState): Boolean {
        val hasCritical = it.isConnected(DeviceValues::class)
        return (hasCritical)
    }
}
