/*
 * Reads the live ideal-temperature text colour out of a measurement state.
 */
package com.bridabex.subtemp.measure.ble

internal object LiveIdealTemperatureColor : (BleTempPopUpMeasureState<*>) -> Int {

  override fun invoke(state: BleTempPopUpMeasureState<*>): Int = state.txtLiveIdealTemperatureColor
}
