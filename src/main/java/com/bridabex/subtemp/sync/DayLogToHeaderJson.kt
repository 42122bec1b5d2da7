package com.bridabex.subtemp.sync

import com.bridabex.subtemp.realm.manager.DayLogManager
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry

/**
 * Builds the header of a day log from what is stored on the device.
 */
object DayLogToHeaderJson {

    /** An entry counts as measured once it has a measured action, in range by its last one. */
    private fun lastMeasuredAction(entry: MeasurementLogEntry) =
        entry.measurementSessions
            .flatMap { session -> session.actions.filter { !it.notMeasured } }
            .maxByOrNull { it.date?.time ?: 0L }

    fun convertHeaderFromLocalData(dayLog: DayLog, jsonVersion: Int): DayLogHeaderJson {
        // One statistic for each enabled interval of the schedule, in order, from that interval's log.
        val measureStats = DayLogManager.getEnabledTimeIntervals(dayLog)
            .mapIndexed { index, interval ->
                val log = dayLog.measurementLogs.firstOrNull { it.timeInterval?.key == interval.key }
                val entries = log?.measurementLogEntries.orEmpty()
                val lastActions = entries.mapNotNull { lastMeasuredAction(it) }
                MeasureStatsJson(
                    measureOrder = index,
                    startedDate = log?.createdDate,
                    user = log?.username,
                    items = entries.size,
                    measuredItems = lastActions.size,
                    inRangeItems = lastActions.count { it.isInRange },
                    requiredTasks = null,
                    completedTasks = null
                )
            }
        val dailyActions = dayLog.dailyMeasurementLogEntries
            .flatMap { entry -> entry.measurementSessions.flatMap { session -> session.actions.filter { !it.notMeasured } } }
        val dailyStats = if (dayLog.dailyMeasurementLogEntries.isEmpty()) null else DailyMeasureStatsJson(
            totalMeasurements = dailyActions.size,
            inRangeMeasurements = dailyActions.count { it.isInRange },
            requiredTasks = null,
            completedTasks = null
        )
        return DayLogHeaderJson(
            dayLogKey = dayLog.id,
            measureDate = dayLog.day,
            dailyMeasureStats = dailyStats,
            timeScheduleKey = dayLog.timeSchedule?.key,
            measureStats = measureStats,
            note = null,
            remote = dayLog.isRemote,
            version = jsonVersion.toString()
        )
    }
}
