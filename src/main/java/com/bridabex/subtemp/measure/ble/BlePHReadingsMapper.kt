/*
 * Maps a BLE state to its first PHReadings entry, wrapped by asOptional and cast unchecked to
 * Optional of T. A state without one gives asOptional's result for null.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.ble.BleState
import com.bridabex.subtemp.ble.PHReadings
import com.bridabex.subtemp.utilities.asOptional

import io.reactivex.functions.Function

import org.notests.rxfeedback.Optional

class BlePHReadingsMapper<T, R>: Function<BleState, Optional<T>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(bleState: BleState): Optional<T> {
        return (bleState.readings.firstOrNull { PHReadings::class.isInstance(it) } as? PHReadings).asOptional as Optional<T>
    }
}
