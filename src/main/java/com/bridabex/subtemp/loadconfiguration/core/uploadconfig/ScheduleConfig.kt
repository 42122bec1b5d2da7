/*
 * Immutable schedule entry: an integer type, a cron string and a list of interval keys.
 */
package com.bridabex.subtemp.loadconfiguration.core.uploadconfig

data class ScheduleConfig(
    val scheduleType: Int,
    val cronExpression: String,
    val timeIntervalKeys: List<String>
)
