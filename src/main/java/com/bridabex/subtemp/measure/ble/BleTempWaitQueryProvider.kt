/*
 * Wraps getWaitTempToStabilizeQuery as a function object for temperature popup states, returning,
 * unchanged, the optional measurement variable it gives for that state.
 */
package com.bridabex.subtemp.measure.ble

import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.utilities.MeasurementVariable

import org.notests.rxfeedback.Optional

internal object BleTempWaitQueryProvider: (BleTempPopUpMeasureState<Temperature>) -> Optional<MeasurementVariable> {
    override fun invoke(state: BleTempPopUpMeasureState<Temperature>): Optional<MeasurementVariable> {
        return getWaitTempToStabilizeQuery(state)
    }

}
