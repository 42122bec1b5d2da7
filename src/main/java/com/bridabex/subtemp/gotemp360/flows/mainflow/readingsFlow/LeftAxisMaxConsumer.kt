/*
 * Applies each emitted float as the chart's fixed left-axis maximum, then invalidates the chart so
 * it redraws with the new upper bound.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.bridabex.subtemp.R
import io.reactivex.functions.Consumer

internal class LeftAxisMaxConsumer(private val view: View): Consumer<Float> {
    override fun accept(max: Float) = with(view) {
        findViewById<LineChart>(R.id.chart_readings).axisLeft.axisMaximum = max
        findViewById<LineChart>(R.id.chart_readings).invalidate()
    }
}
