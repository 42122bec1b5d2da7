package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bridabex.subtemp.R
import io.reactivex.functions.Consumer

/**
 * Observes the emitted values of [ReadingsViewModel.legends] to display the updates on the legend.
 *
 * @property [view] the view container.
 */
internal class LegendsConsumer(private val view: View): Consumer<List<ReadingsViewModel.Legend>> {
    /**
     * Rebuilds the whole legend from scratch on every emission.
     */
    override fun accept(legends: List<ReadingsViewModel.Legend>) = with(view){
        // Clearing first stops rows from piling up across emissions. An empty list leaves the
        // container empty.
        findViewById<LinearLayout>(R.id.layout_legend_container).removeAllViews()
        legends.forEach {
            val inflater = LayoutInflater.from(context)
            // Uses the root layout of the layout_legend_container but does not attach it!
            val legendView = inflater.inflate(
                    R.layout.sensor_legend,
                    findViewById<LinearLayout>(R.id.layout_legend_container),
                    false
            )
            // Add MAC address to the textview.
            legendView.findViewById<TextView>(R.id.text_sensor_EUI).text = it.sensorMacAddress
            // Color is a resource id, not an ARGB value, because it goes to setBackgroundResource.
            legendView.findViewById<View>(R.id.colorIndicator).setBackgroundResource(it.color)
            // Must be added by hand, since inflate was told not to attach the view.
            findViewById<LinearLayout>(R.id.layout_legend_container).addView(legendView)
        }
    }
}
