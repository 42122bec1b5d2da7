package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

/**
 * Extracting text of the filter for view from emitted [ReadingsViewModel].
 *
 * @return Filter text for view.
 */
internal object FilterTextMapper : Function<ReadingsViewModel, String> {
    /**
     * No formatting is applied here; the string reaches the view exactly as held.
     */
    override fun apply(it: ReadingsViewModel) = it.filterText
}
