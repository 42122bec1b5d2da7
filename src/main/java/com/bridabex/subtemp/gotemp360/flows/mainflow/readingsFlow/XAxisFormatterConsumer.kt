package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.bridabex.subtemp.R
import io.reactivex.functions.Consumer

/**
 * Observes the emitted [ReadingsViewModel.xAxisFormatter] to update formatter for the x-axis.
 *
 * @property [view] the readings screen logic container.
 */
internal class XAxisFormatterConsumer(private val view: View) : Consumer<IAxisValueFormatter> {

    override fun accept(formatter: IAxisValueFormatter) = with(view) {
        // A new formatter only affects labels on the next draw, so invalidate below requests that
        // draw immediately.
        findViewById<LineChart>(R.id.chart_readings).xAxis.valueFormatter = formatter
        findViewById<LineChart>(R.id.chart_readings).invalidate()
    }
}
