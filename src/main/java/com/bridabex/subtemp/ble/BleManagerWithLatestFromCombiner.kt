package com.bridabex.subtemp.ble

import io.reactivex.functions.BiFunction

/**
 * Combines a polling tick with the Bluetooth state of that moment: the state is what is read.
 */
class BleManagerWithLatestFromCombiner : BiFunction<Long, BleState, BleState> {
    override fun apply(tick: Long, bleState: BleState): BleState = bleState
}
