/*
 * Returns the live measurement product image string held by the state.
 */
package com.bridabex.subtemp.measure.ble

internal fun <T : Comparable<T>> selectTxtLiveMeasurementProductImage(state: BleTempPopUpMeasureState<T>): String
{
    return state.txtLiveMeasurementProductImage
}
