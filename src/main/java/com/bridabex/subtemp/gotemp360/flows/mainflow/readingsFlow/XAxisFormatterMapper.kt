/*
 * Reads the xAxisFormatter from each emitted ReadingsViewModel and hands it on for formatting the
 * chart's x-axis labels.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.github.mikephil.charting.formatter.IAxisValueFormatter
import io.reactivex.functions.Function

internal object XAxisFormatterMapper: Function<ReadingsViewModel, IAxisValueFormatter> {
    override fun apply(it: ReadingsViewModel) = it.xAxisFormatter
}
