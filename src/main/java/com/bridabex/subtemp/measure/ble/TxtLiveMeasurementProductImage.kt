package com.bridabex.subtemp.measure.ble

/**
 * Thin selector; the product image string comes unchanged from its getter.
 */
internal fun selectTxtLiveMeasurementProductImage(state: BleTempPopUpMeasureState): String
{
    return state.txtLiveMeasurementProductImage
}
