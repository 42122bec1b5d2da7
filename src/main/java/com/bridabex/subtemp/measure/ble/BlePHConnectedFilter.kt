/*
 * Passes the PHReadings class to BleState.isConnected and returns that answer unchanged, as an
 * RxJava Function from state to Boolean.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.ble.BleState
import com.bridabex.subtemp.ble.PHReadings

import io.reactivex.functions.Function

class BlePHConnectedFilter<T, R>: Function<BleState, Boolean> {
    override fun apply(it: BleState): Boolean {
        val hasCritical = it.isConnected(PHReadings::class)
        return (hasCritical)
    }
}
