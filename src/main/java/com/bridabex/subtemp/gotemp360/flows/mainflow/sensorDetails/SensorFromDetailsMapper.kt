/*
 * Function that takes the sensor out of a sensor details view model, so only that part is drawn.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.sensorDetails

import com.bridabex.subtemp.gotemp360.flows.mainflow.SensorViewModel
import io.reactivex.functions.Function

internal object SensorFromDetailsMapper : Function<SensorDetailsViewModel, SensorViewModel> {
    override fun apply(it: SensorDetailsViewModel): SensorViewModel {
        return it.sensor
    }

}
