/*
 * Reads the cancel-button visibility flag straight from the measurement state.
 */
package com.bridabex.subtemp.measure.ble

internal fun <T : Comparable<T>> selectBtnCancelVisible(state: BleTempPopUpMeasureState<T>): Boolean
{
    return state.btnCancelVisible
}
