package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

/**
 * Extracting legend data for displaying from emitted [ReadingsViewModel].
 *
 * @return [ReadingsViewModel.Legend] sensors data for displaying.
 */
internal object LegendsMapper : Function<ReadingsViewModel, List<ReadingsViewModel.Legend>> {
    /**
     * Passes the legend list through unchanged, keeping the order of its entries.
     */
    override fun apply(it: ReadingsViewModel) = it.legends
}
