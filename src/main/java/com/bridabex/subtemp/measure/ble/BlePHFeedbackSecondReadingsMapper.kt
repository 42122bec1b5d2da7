/*
 * Maps a BLE state to its first PHReadings entry, wrapped by asOptional; the second pH poll in
 * BlePHFeedbackStream uses it.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.ble.BleState
import com.bridabex.subtemp.ble.PHReadings
import com.bridabex.subtemp.utilities.asOptional

import io.reactivex.functions.Function

import org.notests.rxfeedback.Optional

class BlePHFeedbackSecondReadingsMapper<T, R>: Function<BleState, Optional<T>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(bleState: BleState): Optional<T> {
        // The Optional is cast unchecked to Optional of T, so only a PHReadings element type
        // matches what is actually returned.
        return (bleState.readings.firstOrNull { PHReadings::class.isInstance(it) } as? PHReadings).asOptional as Optional<T>
    }

}
