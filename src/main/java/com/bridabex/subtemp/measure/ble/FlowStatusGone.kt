package com.bridabex.subtemp.measure.ble

/**
 * Thin selector; whether the flow status hides is decided in getFlowStatusGone.
 */
internal fun selectFlowStatusGone(state: BleTempPopUpMeasureState): Boolean
{
    return state.flowStatusGone
}
