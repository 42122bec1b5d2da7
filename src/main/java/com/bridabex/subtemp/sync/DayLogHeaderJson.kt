package com.bridabex.subtemp.sync

import java.util.Date

/**
 * The header of a day log as it is synced: its key and day, the statistics of its daily items and
 * of each of its temp logs, its schedule, note and header version.
 */
data class DayLogHeaderJson(
    val dayLogKey: String,
    val measureDate: Date,
    val dailyMeasureStats: DailyMeasureStatsJson?,
    val timeScheduleKey: String?,
    val measureStats: List<MeasureStatsJson>,
    val note: String?,
    val remote: Boolean,
    val version: String
)

/**
 * The statistics of one temp log: when it started, who kept it, how many items it has, how many
 * were measured and how many of those in range, and its tasks.
 */
data class MeasureStatsJson(
    val measureOrder: Int,
    val startedDate: Date?,
    val user: String?,
    val items: Int,
    val measuredItems: Int,
    val inRangeItems: Int,
    val requiredTasks: Int?,
    val completedTasks: Int?
)

/**
 * The statistics of the day's daily items: measurements taken and in range, and their tasks.
 */
data class DailyMeasureStatsJson(
    val totalMeasurements: Int,
    val inRangeMeasurements: Int,
    val requiredTasks: Int?,
    val completedTasks: Int?
)
