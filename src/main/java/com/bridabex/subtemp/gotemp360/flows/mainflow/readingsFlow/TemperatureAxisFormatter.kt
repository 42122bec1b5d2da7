/*
 * Chart axis formatter that labels each temperature axis value as a temperature string.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.utilities.TemperatureFormatter
import com.bridabex.subtemp.utilities.TemperatureScale

internal object TemperatureAxisFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // Builds a new formatter for every label, with 1 as its first argument and the scale from
        // scaleDefault() at that moment.
        return TemperatureFormatter(1, TemperatureScale.scaleDefault()).format(Temperature(value))
    }
}
