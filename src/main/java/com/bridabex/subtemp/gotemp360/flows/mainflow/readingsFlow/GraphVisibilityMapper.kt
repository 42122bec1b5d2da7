/*
 * Reads the graphVisibility flag from each emitted ReadingsViewModel and passes it through
 * unchanged.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

internal object GraphVisibilityMapper : Function<ReadingsViewModel, Boolean> {
    override fun apply(it: ReadingsViewModel) = it.graphVisibility
}
