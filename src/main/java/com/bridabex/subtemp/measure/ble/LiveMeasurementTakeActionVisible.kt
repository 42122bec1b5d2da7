/*
 * Reads whether the live-measurement take-action layout is visible for a state.
 */
package com.bridabex.subtemp.measure.ble

internal object LiveMeasurementTakeActionVisible : (BleTempPopUpMeasureState<*>) -> Boolean {

  override fun invoke(state: BleTempPopUpMeasureState<*>): Boolean = state.layoutLiveMeasurementTakeActionVisible
}
