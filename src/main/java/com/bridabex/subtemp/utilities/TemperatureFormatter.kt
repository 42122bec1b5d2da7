package com.bridabex.subtemp.utilities

import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.realm.pojos.TemperatureDistance

import java.util.Locale

/**
 * Shows temperatures in a scale (by default the one the user chose) with a fixed number of
 * decimals in the device's locale, followed by the degree sign and scale: 40°C is "104.0°F"
 * with one decimal in Fahrenheit.
 */
class TemperatureFormatter(
    private val fractionDigits: Int,
    private val scale: TemperatureScale = TemperatureScale.scaleDefault()
) {

    fun format(temperature: Temperature): String = formatValue(temperature.floatValue(scale))

    /**
     * A difference of temperatures, without the 32° offset of Fahrenheit: 10°C apart is
     * "18.0°F".
     */
    fun formatDistance(distance: TemperatureDistance): String = formatValue(distance.floatValue(scale))

    private fun formatValue(value: Float): String =
        Utilities.localeDecimalFormatter(value.toDouble(), fractionDigits, Locale.getDefault()) + scale.stringwithDeg()
}
