package com.bridabex.subtemp.measure.ble

/**
 * Thin selector; the visibility rule lives in getLayoutProbeInsertedConfirmationVisible.
 */
internal fun selectLayoutProbeInsertedConfirmationVisible(state: BleTempPopUpMeasureState): Boolean
{
    return state.layoutProbeInsertedConfirmationVisible
}
