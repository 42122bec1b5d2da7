/*
 * Reads showingLoader from the screen model; the layout drops repeated values before they reach
 * LoaderVisibilityConsumer.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import io.reactivex.functions.Function

internal object LoaderShowingMapper: Function<EquipmentDetailsViewModel, Boolean> {
    override fun apply(it: EquipmentDetailsViewModel): Boolean {
        return it.showingLoader
    }
}
