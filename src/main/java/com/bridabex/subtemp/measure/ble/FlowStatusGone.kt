/*
 * Returns the state's flag for whether the flow status is gone.
 */
package com.bridabex.subtemp.measure.ble

internal fun <T : Comparable<T>> selectFlowStatusGone(state: BleTempPopUpMeasureState<T>): Boolean
{
    return state.flowStatusGone
}
