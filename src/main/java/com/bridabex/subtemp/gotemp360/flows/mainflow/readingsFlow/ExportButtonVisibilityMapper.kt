package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import io.reactivex.functions.Function

/**
 * Extracting the value of exportReadingsButtonVisibility from the emitted [ReadingsViewModel].
 *
 * @return [Boolean] exportReadingsButtonVisibility value.
 */
internal object ExportButtonVisibilityMapper : Function<ReadingsViewModel, Boolean> {
    /**
     * Passes exportReadingsButtonVisibility through unchanged; how false is rendered is decided by
     * the view.
     */
    override fun apply(it: ReadingsViewModel) = it.exportReadingsButtonVisibility
}
