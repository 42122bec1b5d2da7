/*
 * Runnable that resets the readings chart's zoom when it is run.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.bridabex.subtemp.R

/**
 * Reset Chart Zoom Task
 * */
internal class ChartZoomResetTask(private val view: View) : Runnable {

    override fun run() {
        // Scaling both axes by 0.0001 shrinks any current zoom down to the chart's minimum scale.
        view.findViewById<LineChart>(R.id.chart_readings).zoom(0.0001f, 0.0001f, 0f, 0f);
    }
}
