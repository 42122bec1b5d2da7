/*
 * Wraps getWaitTempToStabilizeQuery as a function object for pH popup states, returning its result
 * for the given state unchanged.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.utilities.MeasurementVariable

import org.notests.rxfeedback.Optional

internal object BlePHWaitQueryProvider: (BleTempPopUpMeasureState<Float>) -> Optional<MeasurementVariable> {
    override fun invoke(state: BleTempPopUpMeasureState<Float>): Optional<MeasurementVariable> {
        return getWaitTempToStabilizeQuery(state)
    }

}
