/*
 * Lists maintenance actions, each with a stored value string and a localized title read from
 * string resources.
 */
package com.bridabex.subtemp.gotemp360.models

import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getString

enum class EquipmentMaintenanceType(val value: String) {
    RequestServices(value = "RequestServices"),
    CleanCondenser(value = "CleanCondenser");

    /**
     * Computed in a getter, so each read looks the resource string up again.
     */
    val title: String
        get() {
            return when (this) {
                RequestServices -> R.string.request_services.getString()
                CleanCondenser -> R.string.clean_condenser.getString()
            }
        }

    companion object {
        @JvmStatic
        fun create(string: String): EquipmentMaintenanceType? {
            // valueOf matches the constant name, not the value property; for both constants the
            // two are the same, e.g. "CleanCondenser".
            return try {
                valueOf(string)
            } catch (exception: Exception) {
                null
            }

        }
    }
}
