/*
 * Reads sensorsAvailable, which decides whether the sensor list or the no-sensors message is
 * shown.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import io.reactivex.functions.Function

internal object SensorsAvailableMapper: Function<EquipmentDetailsViewModel, Boolean> {
    override fun apply(it: EquipmentDetailsViewModel): Boolean {
        return it.sensorsAvailable
    }
}
