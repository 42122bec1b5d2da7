/*
 * Toggles between the sensor list and the no-sensors message: true shows sensorsRecycler and hides
 * text_no_sensors_linked, and false does the reverse; the hidden view is GONE and takes no space.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import android.view.View
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.equipment_details.view.*

internal class NoSensorsVisibilityConsumer(private val rootView: View): Consumer<Boolean> {
    override fun accept(t: Boolean) {
        rootView.text_no_sensors_linked.visibility = if (t) View.GONE else View.VISIBLE
        rootView.sensorsRecycler.visibility = if (t) View.VISIBLE else View.GONE
    }
}
