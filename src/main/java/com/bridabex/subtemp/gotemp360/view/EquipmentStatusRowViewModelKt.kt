/*
 * Builds a new TemperatureFormatter(1) on every call, for the row model's temperature text.
 */
@file:JvmName("EquipmentStatusRowViewModelKt")

package com.bridabex.subtemp.gotemp360.view

import com.bridabex.subtemp.utilities.TemperatureFormatter

internal fun getTemperatureFormatter(): TemperatureFormatter {
    return TemperatureFormatter(1)
}
