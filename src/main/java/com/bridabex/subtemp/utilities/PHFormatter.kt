package com.bridabex.subtemp.utilities

import java.util.Locale

/**
 * Shows pH values with a fixed number of decimals in the device's locale.
 */
class PHFormatter(private val fractionDigits: Int) {

    /**
     * The value alone, such as "6.50".
     */
    fun format(pH: Float): String =
        Utilities.localeDecimalFormatter(pH.toDouble(), fractionDigits, Locale.getDefault())

    /**
     * The value with its unit, as the live measurement shows it: "6.50 pH".
     */
    fun formatLiveView(pH: Float): String = "${format(pH)} pH"
}
