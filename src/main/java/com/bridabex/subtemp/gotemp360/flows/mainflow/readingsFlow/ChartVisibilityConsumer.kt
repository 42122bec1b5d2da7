package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import android.view.View
import android.widget.LinearLayout
import com.github.mikephil.charting.charts.LineChart
import com.bridabex.subtemp.R
import io.reactivex.functions.Consumer

/**
 * Observes the emitted visibility values to define chart and legend visibility.
 *
 * @property [view] the readings screen logic container.
 */
internal class ChartVisibilityConsumer(private val view: View) : Consumer<Boolean> {

    override fun accept(visibility: Boolean) = with(view) {
        // The chart and the legend always share one state: true gives VISIBLE for both and false
        // gives GONE for both, despite the differently written conditions.
        findViewById<LineChart>(R.id.chart_readings).visibility = if (!visibility) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_legend_container).visibility = if (visibility) View.VISIBLE else View.GONE
        // Forces a redraw so a chart made visible again paints right away.
        findViewById<LineChart>(R.id.chart_readings).invalidate()
    }
}
