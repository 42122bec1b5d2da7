package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import android.view.View
import android.widget.TextView
import com.bridabex.subtemp.R
import io.reactivex.functions.Consumer

/**
 * Observes the emitted [ReadingsViewModel.filterText] to display selected filter.
 *
 * @property [view] the readings screen logic container.
 */
internal class FilterTextConsumer(private val view: View) : Consumer<String> {

    override fun accept(filterText: String) = with(view) {
        // Overwrites the label on every emission. An empty string clears it rather than keeping
        // the previous filter.
        findViewById<TextView>(R.id.txt_measurements_filter).text = filterText
    }
}
