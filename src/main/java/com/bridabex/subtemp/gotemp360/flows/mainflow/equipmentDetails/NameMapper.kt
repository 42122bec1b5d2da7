/*
 * Extracts the equipment name from an equipment details view model for use in a reactive map.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import io.reactivex.functions.Function

internal object NameMapper: Function<EquipmentDetailsViewModel, String> {
    override fun apply(it: EquipmentDetailsViewModel): String =
        it.equipmentName
}
