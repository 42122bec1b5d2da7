/*
 * Returns the state's probe-inserted confirmation layout visibility flag as stored.
 */
package com.bridabex.subtemp.measure.ble

internal fun <T : Comparable<T>> selectLayoutProbeInsertedConfirmationVisible(state: BleTempPopUpMeasureState<T>): Boolean
{
    return state.layoutProbeInsertedConfirmationVisible
}
