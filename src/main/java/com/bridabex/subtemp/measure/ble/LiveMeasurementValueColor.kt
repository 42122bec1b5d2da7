/*
 * Returns the colour integer stored for the live measurement value.
 */
package com.bridabex.subtemp.measure.ble

internal fun <T : Comparable<T>> selectLiveMeasurementValueColor(state: BleTempPopUpMeasureState<T>): Int
{
    return state.liveMeasurementValueColor
}
