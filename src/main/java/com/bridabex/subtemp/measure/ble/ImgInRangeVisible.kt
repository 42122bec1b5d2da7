package com.bridabex.subtemp.measure.ble

/**
 * Thin selector; the in-range visibility rule lives in getImgInRangeVisible.
 */
internal fun selectImgInRangeVisible(state: BleTempPopUpMeasureState): Boolean
{
    return state.imgInRangeVisible
}
