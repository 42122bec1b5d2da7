package com.bridabex.subtemp.measure.ble

/**
 * Thin selector; whether cancel shows is decided in getBtnCancelVisible.
 */
internal fun selectBtnCancelVisible(state: BleTempPopUpMeasureState): Boolean
{
    return state.btnCancelVisible
}
