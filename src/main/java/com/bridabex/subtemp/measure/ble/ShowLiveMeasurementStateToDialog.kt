/*
 * Maps a measurement state to the optional value that signals showing the live-measurement dialog.
 */
package com.bridabex.subtemp.measure.ble

import org.notests.rxfeedback.Optional

internal object ShowLiveMeasurementStateToDialog : (BleTempPopUpMeasureState<*>) -> Optional<*> {

  override fun invoke(state: BleTempPopUpMeasureState<*>): Optional<*> = getShowLiveMeasurementDialog(state)
}
