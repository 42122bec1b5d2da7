/*
 * Reads and writes the per-interval statistics of day logs. Rows are tied to a day log only by its
 * id in dayLogId. statsForDayLog returns them sorted by measureOrder. DayLogDAO deletes those
 * results and then calls create once per interval.
 */
package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.TimeIntervalStatistics
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.Date
import java.util.UUID

class TimeIntervalStatisticsDAO(realm: Realm) : BaseDAO<TimeIntervalStatistics, String>(realm) {

    /**
     * The statistics of the day log's time intervals, in interval order.
     */
    fun statsForDayLog(dayLogId: String): RealmResults<TimeIntervalStatistics> =
        realm.where(TimeIntervalStatistics::class.java).equalTo("dayLogId", dayLogId).findAll()
            .sort("measureOrder", Sort.ASCENDING)

    /**
     * Stores the statistics of one time interval of a day log. Must run inside a write
     * transaction.
     */
    fun create(
        dayLogId: String,
        isDaily: Boolean,
        measureOrder: Int,
        startedDate: Date?,
        items: Int,
        measuredItems: Int,
        inRangeItems: Int,
        user: String,
        requiredTasks: Int,
        completedTasks: Int,
        manualMeasuredItems: Int
    ): TimeIntervalStatistics {
        // Each row gets a random UUID as its primary key, so two calls for the same interval make
        // two rows. That is why DayLogDAO deletes the old rows before creating new ones.
        val stats = realm.createObject(TimeIntervalStatistics::class.java, UUID.randomUUID().toString())
        stats.dayLogId = dayLogId
        stats.isDaily = isDaily
        stats.measureOrder = measureOrder
        // startedDate may be null. The counts are stored as given, with no range check.
        stats.startedDate = startedDate
        stats.items = items
        stats.measuredItems = measuredItems
        stats.inRangeItems = inRangeItems
        stats.user = user
        stats.requiredTasks = requiredTasks
        stats.completedTasks = completedTasks
        stats.manualMeasuredItems = manualMeasuredItems
        return stats
    }
}
