/*
 * Returns the live measurement product name string held by the state.
 */
package com.bridabex.subtemp.measure.ble

internal fun <T : Comparable<T>> selectTxtLiveMeasurementProductName(state: BleTempPopUpMeasureState<T>): String
{
    return state.txtLiveMeasurementProductName
}
