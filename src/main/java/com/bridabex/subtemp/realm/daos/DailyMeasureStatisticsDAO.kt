package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.DailyMeasureStatistics
import io.realm.Realm

class DailyMeasureStatisticsDAO(realm: Realm) : BaseDAO<DailyMeasureStatistics, String>(realm) {
    /**
     * The daily statistics stored for the day log, or null.
     */
    fun dailyMeasureStatsForDayLog(dayLogId: String): DailyMeasureStatistics? =
        realm.where(DailyMeasureStatistics::class.java).equalTo("dayLogId", dayLogId).findFirst()
}
