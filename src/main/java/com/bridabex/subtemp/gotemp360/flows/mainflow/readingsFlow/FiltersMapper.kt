package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.bridabex.subtemp.gotemp360.screens.readings.ReadingsFilter
import com.bridabex.subtemp.widget.FilterData
import io.reactivex.functions.Function

/**
 * Extracting filters for view from emitted [ReadingsViewModel].
 *
 * @return [FilterData] for view.
 */
internal object FiltersMapper : Function<ReadingsViewModel, List<FilterData<ReadingsFilter>>> {
    /**
     * Passes the filter list through unchanged, in the order the model holds it.
     */
    override fun apply(it: ReadingsViewModel) = it.filters
}
