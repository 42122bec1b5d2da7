package com.bridabex.subtemp.measure.ble

/**
 * Thin selector; the product name string comes unchanged from its getter.
 */
internal fun selectTxtLiveMeasurementProductName(state: BleTempPopUpMeasureState): String
{
    return state.txtLiveMeasurementProductName
}
