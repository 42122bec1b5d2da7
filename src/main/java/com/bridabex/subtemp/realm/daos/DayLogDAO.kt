/*
 * Reads day logs and rebuilds the statistics stored for one of them. saveStatistics first deletes
 * the day log's interval and daily statistics. It then converts the day log to its sync header and
 * stores the header's figures as new rows.
 */
package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.DailyMeasureStatistics
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.sync.DayLogToHeaderJson
import io.realm.Realm
import io.realm.RealmResults
import java.util.UUID

class DayLogDAO(realm: Realm) : BaseDAO<DayLog, String>(realm) {
    fun findAll(): RealmResults<DayLog> = realm.where(DayLog::class.java).findAll()

    /**
     * Stores the day log's statistics as they are now, in place of those stored before: the
     * review shows these for a synced day log. Must run inside a write transaction.
     */
    fun saveStatistics(dayLog: DayLog) {
        val intervals = TimeIntervalStatisticsDAO(realm)
        // Old rows are deleted first, so calling this twice leaves one set of statistics, not two.
        intervals.statsForDayLog(dayLog.id).deleteAllFromRealm()
        DailyMeasureStatisticsDAO(realm).dailyMeasureStatsForDayLog(dayLog.id)?.deleteFromRealm()
        val header = DayLogToHeaderJson.convertHeaderFromLocalData(dayLog, dayLog.jsonVersion)
        for (stats in header.measureStats) {
            // Each interval row is stored as not daily, with zero manual measurements. A missing
            // user becomes an empty string, and missing task counts become 0.
            intervals.create(dayLog.id, false, stats.measureOrder, stats.startedDate, stats.items, stats.measuredItems,
                stats.inRangeItems, stats.user.orEmpty(), stats.requiredTasks ?: 0, stats.completedTasks ?: 0, 0)
        }
        // When the header has no daily figures, no daily row is made, and the one deleted above is
        // not replaced.
        header.dailyMeasureStats?.let { daily ->
            realm.createObject(DailyMeasureStatistics::class.java, UUID.randomUUID().toString()).apply {
                dayLogId = dayLog.id
                totalMeasurements = daily.totalMeasurements
                inRangeMeasurements = daily.inRangeMeasurements
                requiredTasks = daily.requiredTasks ?: 0
                completedTasks = daily.completedTasks ?: 0
            }
        }
    }
}
