/*
 * Picks the leftAxisMin value out of each emitted ReadingsViewModel unchanged.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

internal object LeftAxisMinMapper : Function<ReadingsViewModel, Float> {
    override fun apply(it: ReadingsViewModel) = it.leftAxisMin
}
