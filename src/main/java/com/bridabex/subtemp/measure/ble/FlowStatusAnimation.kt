package com.bridabex.subtemp.measure.ble

/**
 * Thin selector; any rule for this animation value lives in getFlowStatusAnimation.
 */
internal fun selectFlowStatusAnimation(state: BleTempPopUpMeasureState): Int
{
    return state.flowStatusAnimation
}
