package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import android.view.View
import android.widget.ProgressBar
import com.bridabex.subtemp.R
import io.reactivex.functions.Consumer

/**
 * Observes the emitted visibility values to define loading progress visibility.
 *
 * @property [view] the readings screen logic container.
 */
internal class LoadingProgressConsumer(private val view: View) : Consumer<Boolean> {

    override fun accept(visibility: Boolean) = with(view) {
        // True shows the progress bar. False uses GONE rather than INVISIBLE, so the bar takes no
        // layout space.
        findViewById<ProgressBar>(R.id.progress_bar_chart_loading).visibility = if (!visibility) View.GONE else View.VISIBLE
    }
}
