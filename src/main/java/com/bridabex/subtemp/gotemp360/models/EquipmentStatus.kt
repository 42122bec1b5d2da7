package com.bridabex.subtemp.gotemp360.models

import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.minsAgo

/**
 * The status the GoTemp360 service reports for one monitored equipment of the store, keyed by the
 * container's productContainerKey. Read from the service's JSON by Gson, and written back to JSON
 * to pass it between screens, so it holds only plain fields; health and maintenanceType are read
 * from them.
 */
data class EquipmentStatus(
    val equipmentKey: String,
    val healthStatus: String?,
    val healthReason: String?,
    val maintenance: String?,
    val foodZoneTemperature: FoodZoneTemperatureStatus?,
    val door: DoorStatus?
) {
    val health: EquipmentHealth
        get() = when (healthStatus) {
            "Failing" -> EquipmentHealth.Failing(healthReason ?: "")
            "RequiresMaintenance" -> EquipmentHealth.RequiresMaintenance(healthReason ?: "")
            else -> EquipmentHealth.Fine
        }

    val maintenanceType: EquipmentMaintenanceType?
        get() = maintenance?.let { EquipmentMaintenanceType.create(it) }

    /**
     * The last food zone temperature, in Celsius, and when it was read (ISO 8601).
     */
    data class FoodZoneTemperatureStatus(val celsius: Float?, val date: String?) {
        val value: Temperature?
            get() = celsius?.let { Temperature(it) }

        fun isOld(): Boolean = isOldReading(date)
    }

    /**
     * Whether the door was open at the last reading, and when it was read (ISO 8601).
     */
    data class DoorStatus(val value: Boolean?, val date: String?) {
        fun isOld(): Boolean = isOldReading(date)
    }

    companion object {
        /** A reading older than this is not shown as current. */
        const val readingLifetimeInMins = 50

        private fun isOldReading(date: String?): Boolean =
            DateHelper.dateFromISO8601String(date)?.let { it < minsAgo(readingLifetimeInMins) } ?: true
    }
}
