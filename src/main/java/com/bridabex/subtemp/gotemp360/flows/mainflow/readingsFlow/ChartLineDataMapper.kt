package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.github.mikephil.charting.data.LineData
import io.reactivex.functions.Function
import org.notests.rxfeedback.Optional

/**
 * Extracting new line data for the graph from emitted [ReadingsViewModel].
 *
 * @return [LineData] graph line data for rendering.
 */
internal object ChartLineDataMapper : Function<ReadingsViewModel, Optional<LineData>> {
    /**
     * Returns the Optional wrapper as it is, so unwrapping the LineData is left to the subscriber.
     */
    override fun apply(it: ReadingsViewModel) = it.chartLineData
}
