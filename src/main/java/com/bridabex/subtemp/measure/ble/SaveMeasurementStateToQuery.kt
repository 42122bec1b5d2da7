/*
 * Maps a measurement state to its optional pending save request through getSaveMeasurementQuery.
 */
package com.bridabex.subtemp.measure.ble

import org.notests.rxfeedback.Optional

internal object SaveMeasurementStateToQuery : (BleTempPopUpMeasureState<*>) -> Optional<MeasurementSaveRequest> {

  override fun invoke(state: BleTempPopUpMeasureState<*>): Optional<MeasurementSaveRequest> = getSaveMeasurementQuery(state)
}
