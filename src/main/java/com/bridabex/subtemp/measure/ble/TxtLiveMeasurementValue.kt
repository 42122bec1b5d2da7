/*
 * Returns the live measurement value text exactly as the state holds it.
 */
package com.bridabex.subtemp.measure.ble

internal fun <T : Comparable<T>> selectTxtLiveMeasurementValue(state: BleTempPopUpMeasureState<T>): String
{
    return state.txtLiveMeasurementValue
}
