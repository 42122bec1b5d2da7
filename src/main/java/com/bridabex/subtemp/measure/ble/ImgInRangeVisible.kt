/*
 * Returns the state's in-range image visibility flag without any computation.
 */
package com.bridabex.subtemp.measure.ble

internal fun <T : Comparable<T>> selectImgInRangeVisible(state: BleTempPopUpMeasureState<T>): Boolean
{
    return state.imgInRangeVisible
}
