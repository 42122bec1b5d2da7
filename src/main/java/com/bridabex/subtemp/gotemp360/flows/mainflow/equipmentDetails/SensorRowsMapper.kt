/*
 * Extracts the sensor rows from the screen model; the whole list goes to SensorsAdapter.update on
 * every emission, with no filtering of duplicates.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import com.bridabex.subtemp.gotemp360.flows.mainflow.SensorViewModel
import io.reactivex.functions.Function

internal object SensorRowsMapper: Function<EquipmentDetailsViewModel, List<SensorViewModel>> {
    override fun apply(it: EquipmentDetailsViewModel): List<SensorViewModel> {
        return it.sensorRows
    }
}
