package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

/**
 * Extracting the equipment name from the emitted [ReadingsViewModel].
 *
 * @return [String] equipment name.
 */
internal object EquipmentNameMapper : Function<ReadingsViewModel, String> {
    /**
     * Passes equipmentName through unchanged, with no trimming or fallback for empty names.
     */
    override fun apply(it: ReadingsViewModel) = it.equipmentName
}
