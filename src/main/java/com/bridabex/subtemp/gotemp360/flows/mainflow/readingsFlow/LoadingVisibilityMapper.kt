package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

/**
 * Extracting the value of loadingVisibility from the emitted [ReadingsViewModel].
 *
 * @return [Boolean] loadingVisibility value.
 */
internal object LoadingVisibilityMapper : Function<ReadingsViewModel, Boolean> {
    /**
     * Passes loadingVisibility through unchanged, with no default or transformation applied here.
     */
    override fun apply(it: ReadingsViewModel) = it.loadingVisibility
}
