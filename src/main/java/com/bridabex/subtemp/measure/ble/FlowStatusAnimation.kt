/*
 * Returns the flow status animation value stored in the state, unchanged.
 */
package com.bridabex.subtemp.measure.ble

internal fun <T : Comparable<T>> selectFlowStatusAnimation(state: BleTempPopUpMeasureState<T>): Int
{
    return state.flowStatusAnimation
}
