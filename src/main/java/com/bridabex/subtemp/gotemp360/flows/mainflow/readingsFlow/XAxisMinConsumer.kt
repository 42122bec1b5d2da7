/*
 * Sets each emitted float as the chart's x-axis minimum; unlike the left-axis consumers, it does
 * not call invalidate afterwards.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.bridabex.subtemp.R
import io.reactivex.functions.Consumer

internal class XAxisMinConsumer(private val view: View): Consumer<Float> {
    override fun accept(min: Float) = with(view) {
        findViewById<LineChart>(R.id.chart_readings).xAxis.axisMinimum = min
    }
}
