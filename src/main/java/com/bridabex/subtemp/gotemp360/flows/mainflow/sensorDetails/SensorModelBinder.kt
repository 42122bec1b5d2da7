/*
 * Consumer that draws each sensor model it receives into the sensor item view under the given
 * root.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.sensorDetails

import android.view.View
import com.bridabex.subtemp.R
import com.bridabex.subtemp.gotemp360.flows.mainflow.SensorView
import com.bridabex.subtemp.gotemp360.flows.mainflow.SensorViewModel

internal class SensorModelBinder(private val root: View) : io.reactivex.functions.Consumer<SensorViewModel> {

    override fun accept(model: SensorViewModel) {
        // Looks up the view on every call instead of caching it.
        root.findViewById<SensorView>(R.id.layout_item_sensor).bind(model)
    }
}
