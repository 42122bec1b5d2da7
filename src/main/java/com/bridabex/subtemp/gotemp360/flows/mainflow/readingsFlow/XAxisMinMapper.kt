/*
 * Picks the xAxisMin value out of each emitted ReadingsViewModel unchanged.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

internal object XAxisMinMapper : Function<ReadingsViewModel, Float> {
    override fun apply(it: ReadingsViewModel) = it.xAxisMin
}
