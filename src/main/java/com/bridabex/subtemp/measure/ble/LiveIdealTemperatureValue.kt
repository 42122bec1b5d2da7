/*
 * Reads the live ideal-temperature value string shown for a measurement state.
 */
package com.bridabex.subtemp.measure.ble

internal object LiveIdealTemperatureValue : (BleTempPopUpMeasureState<*>) -> String {

  override fun invoke(state: BleTempPopUpMeasureState<*>): String = state.txtLiveIdealTemperatureValue
}
