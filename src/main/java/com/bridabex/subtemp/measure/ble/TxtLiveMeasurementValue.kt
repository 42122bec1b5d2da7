package com.bridabex.subtemp.measure.ble

/**
 * Thin selector; formatting of the live value happens in getTxtLiveMeasurementValue.
 */
internal fun selectTxtLiveMeasurementValue(state: BleTempPopUpMeasureState): String
{
    return state.txtLiveMeasurementValue
}
