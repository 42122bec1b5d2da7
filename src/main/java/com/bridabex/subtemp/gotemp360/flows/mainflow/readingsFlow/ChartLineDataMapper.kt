package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.github.mikephil.charting.data.LineData
import io.reactivex.functions.Function
import org.notests.rxfeedback.e_2

/**
 * Extracting new line data for the graph from emitted [ReadingsViewModel].
 *
 * @return [LineData] graph line data for rendering.
 */
internal object ChartLineDataMapper : Function<ReadingsViewModel, e_2<LineData>> {
    /**
     * Returns the e_2 wrapper as it is, so unwrapping the LineData is left to the subscriber.
     */
    override fun apply(it: ReadingsViewModel) = it.chartLineData
}
