/*
 * Applies the loader flag to the screen: true starts the swipe-refresh spinner and takes the
 * scroll content out of layout, and false stops the spinner and shows the content.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import android.view.View
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.equipment_details.view.*

internal class LoaderVisibilityConsumer(private val rootView: View): Consumer<Boolean> {
    override fun accept(t: Boolean) {
        rootView.swipeRefreshLayout.isRefreshing = t
        // Content is hidden while the loader is showing
        rootView.scrollView.visibility = if (t) View.GONE else View.VISIBLE
    }

}
