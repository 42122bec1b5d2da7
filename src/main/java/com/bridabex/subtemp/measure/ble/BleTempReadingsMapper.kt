/*
 * Maps a BLE state to the first entry in its readings that is a DeviceValues, wrapped by
 * asOptional and cast unchecked to Optional of T.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.ble.BleState
import com.bridabex.subtemp.ble.DeviceValues
import com.bridabex.subtemp.utilities.asOptional

import io.reactivex.functions.Function

import org.notests.rxfeedback.Optional

class BleTempReadingsMapper<T, R>: Function<BleState, Optional<T>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(bleState: BleState): Optional<T> {
        // When no entry is a DeviceValues, the safe cast yields null, and asOptional decides the
        // result.
        return (bleState.readings.firstOrNull { DeviceValues::class.isInstance(it) } as? DeviceValues).asOptional as Optional<T>
    }
}
