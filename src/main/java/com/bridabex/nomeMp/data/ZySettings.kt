package com.bridabex.nomeMp.data

import com.bridabex.nomeMp.db.Id
import com.bridabex.nomeMp.db.database
import com.bridabex.nomeMp.useCase.IntervalSettings
import com.bridabex.nomeMp.useCase.TempSessionDaysSettings
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Store settings saved by the app in its own configuration export, read back into the shared
 * database.
 */
object ZySettings {
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Days of the week are numbered 1 (Monday) to 7 (Sunday).
     */
    private val daysOfWeek = 1..7

    /**
     * The equipment monitoring part of an export: the equipment's description and its sensors.
     */
    data class EquipmentMonitoringConfig(
        val equipment: Equipment?,
        val subtemp360: List<Device> = emptyList(),
    ) {
        data class Equipment(val descriptionId: String?)

        data class Device(
            val macAddress: String,
            val deviceHardwareType: String?,
            val location: String?,
        )
    }

    /**
     * Saves the days each session runs on from an exported list of session days. Days of sessions
     * the store doesn't have are skipped.
     */
    fun updateTempSessionDaysFromSettings(json: String, storeNumber: String) {
        val days = this.json.decodeFromString<List<TempSessionDaysSettings>>(json)
        val sessionIds = database.tempSessionQueries.selectAll(storeNumber).executeAsList().map { it.id }.toSet()

        database.transaction {
            days.filter { Id(it.sessionKey, storeNumber) in sessionIds }.forEach {
                database.tempSessionDaysQueries.insert(
                    TempSessionDays(Id(it.sessionKey, storeNumber), storeNumber, it.day, it.isEnabled.toBoolean())
                )
            }
        }
    }

    /**
     * Saves the days from the older export, which holds time intervals with one enabled flag for
     * the whole week: an enabled interval runs every day, a disabled one none.
     */
    fun updateSessionDaysUsingOldSavedSettings(json: String, storeNumber: String) {
        val intervals = this.json.decodeFromString<List<IntervalSettings>>(json)
        val sessionIds = database.tempSessionQueries.selectAll(storeNumber).executeAsList().map { it.id }.toSet()

        database.transaction {
            intervals.filter { Id(it.key, storeNumber) in sessionIds }.forEach { interval ->
                daysOfWeek.forEach { day ->
                    database.tempSessionDaysQueries.insert(
                        TempSessionDays(Id(interval.key, storeNumber), storeNumber, day, interval.enabled)
                    )
                }
            }
        }
    }
}
