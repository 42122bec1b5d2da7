package com.bridabex.subtemp.utilities

import com.bridabex.subtemp.realm.pojos.Temperature

/**
 * The text of a range of values, its two ends put into a pattern such as "%s - %s".
 */
object RangeUtils {

    /**
     * Temperatures in the user's scale with their unit: "32.0°F - 41.0°F".
     */
    fun range(min: Temperature, max: Temperature, fractionDigits: Int, pattern: String): String {
        val formatter = TemperatureFormatter(fractionDigits, TemperatureScale.scaleDefault())
        return String.format(pattern, formatter.format(min), formatter.format(max))
    }

    /**
     * Plain values such as pH: "6.50 - 7.50".
     */
    fun range(min: Float, max: Float, fractionDigits: Int, pattern: String): String {
        val formatter = PHFormatter(fractionDigits)
        return String.format(pattern, formatter.format(min), formatter.format(max))
    }
}
