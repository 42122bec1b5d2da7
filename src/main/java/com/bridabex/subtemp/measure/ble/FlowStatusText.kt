/*
 * Selects the flow status text from a measurement state, as a function.
 */
package com.bridabex.subtemp.measure.ble

internal object FlowStatusText : (BleTempPopUpMeasureState<*>) -> String {

  override fun invoke(state: BleTempPopUpMeasureState<*>): String = state.flowStatusText
}
