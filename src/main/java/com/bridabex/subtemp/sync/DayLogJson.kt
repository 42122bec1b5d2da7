package com.bridabex.subtemp.sync

import java.util.Date

/**
 * A day log as it is synced, under the keys MeasurementsParser writes: the store and day, the
 * schedule and its enabled intervals, the temp logs of the intervals, the daily items and the
 * entries deleted since the last upload.
 */
data class DayLogJson(
    val appBuildNumber: String,
    val dailyMeasurementLogEntries: List<MeasurementLogEntryJson>,
    val day: Date,
    val dayKey: String,
    val deletedEntries: List<DeletedEntryJson>,
    val enabledTimeIntervalsMask: Int,
    val isManuallyUploaded: String,
    val jsonVersion: String,
    val measurementLogs: List<MeasurementLogJson>,
    val storeNumber: String,
    val timeScheduleKey: String,
    val note: String?
)

/**
 * The temp log of one time interval: who kept it and when, and its items.
 */
data class MeasurementLogJson(
    val key: String,
    val timeIntervalKey: String,
    val intervalIsEnabled: Boolean,
    val startedDate: Date?,
    val updatedDate: Date?,
    val userName: String?,
    val measurementLogEntries: List<MeasurementLogEntryJson>
)

/**
 * One item of a temp log: its container and item, and when it last changed.
 */
data class MeasurementLogEntryJson(
    val key: String,
    val containerKey: String,
    val containerName: String,
    val itemKey: String,
    val itemName: String,
    val updatedDate: Date?
)

/**
 * An entry removed from the day log, by its key, and when.
 */
data class DeletedEntryJson(
    val key: String,
    val date: Date
)
