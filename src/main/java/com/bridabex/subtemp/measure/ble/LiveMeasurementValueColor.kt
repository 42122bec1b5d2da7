package com.bridabex.subtemp.measure.ble

/**
 * Thin selector; the colour choice itself lives in getLiveMeasurementValueColor.
 */
internal fun selectLiveMeasurementValueColor(state: BleTempPopUpMeasureState): Int
{
    return state.liveMeasurementValueColor
}
