package com.bridabex.subtemp.realm.manager

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLog
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.TimeInterval
import com.bridabex.subtemp.realm.transaction
import com.bridabex.subtemp.utilities.ZYLog
import io.realm.Realm
import java.util.Calendar
import java.util.Date

internal inline fun logMeasureTimeMillis(tag: String, block: () -> Unit) {
    val start = System.currentTimeMillis()
    block()
    // If block throws or returns non-locally, the elapsed time is never logged.
    ZYLog.log("Measured Time $tag ${System.currentTimeMillis() - start}ms")
}

/**
 * Finds and maintains the day logs of stores.
 */
class DayLogManager private constructor() {

    fun getDayLogById(dayLogId: String): DayLog? =
        RealmService.getInstance().findNoCopy("id", dayLogId, DayLog::class.java)

    companion object {
        private val shared = DayLogManager()

        @JvmStatic
        fun getInstance(): DayLogManager = shared

        /**
         * The store's local day logs not uploaded since their last change.
         */
        @JvmStatic
        fun findDayLogsToSync(storeId: Int): List<DayLog> =
            RealmService.getInstance().findAll("store.id", storeId, DayLog::class.java)
                .filter { !it.isRemote && !it.isSynced }

        /**
         * The intervals of the day log's schedule in their order, keeping those whose bit (by
         * position in that order) is set in the day log's mask.
         */
        @JvmStatic
        fun getEnabledTimeIntervals(dayLog: DayLog): List<TimeInterval> {
            val intervals = dayLog.timeSchedule?.timeIntervals?.sortedBy { it.order } ?: return emptyList()
            return intervals.filterIndexed { index, _ -> dayLog.timeIntervalsMask and (1 shl index) != 0 }
        }

        /**
         * When each enabled interval's measurement log was started, by interval key.
         */
        @JvmStatic
        fun measurementLogStartTimes(dayLog: DayLog): Map<String, Date> {
            val times = HashMap<String, Date>()
            for (log in dayLog.measurementLogs) {
                val key = log.timeInterval?.key ?: continue
                val created = log.createdDate ?: continue
                times[key] = created
            }
            return times
        }

        /**
         * For each enabled interval, the user who measured in it, or "" when nobody did.
         */
        @JvmStatic
        fun getUsersMeasurements(dayLog: DayLog): List<String> =
            getEnabledTimeIntervals(dayLog).map { interval ->
                dayLog.measurementLogs.firstOrNull { it.timeInterval?.key == interval.key }?.username ?: ""
            }

        /**
         * True when the store has no day log for today.
         */
        @JvmStatic
        fun shouldCreateNewDaylog(store: Store): Boolean = currentDayLog(store.id) == null

        /**
         * Points the entries of the store's day log for today at containers their product still
         * has: an entry whose container was removed from its product moves to the product's first
         * container.
         */
        @JvmStatic
        fun fixMeasurementLogEntriesContainerForCurrentDayLog(storeId: Int, realm: Realm) {
            val dayLog = currentDayLog(storeId) ?: return
            val products = realm.where(Product::class.java).equalTo("store.id", storeId).findAll()
            val entries = dayLog.measurementLogs.flatMap { it.measurementLogEntries } + dayLog.dailyMeasurementLogEntries
            realm.transaction {
                for (entry in entries) {
                    val product = products.firstOrNull { it.key == entry.itemKey } ?: continue
                    if (product.containers.isEmpty() || product.containers.any { it.key == entry.containerKey }) continue
                    val container = product.containers.first()
                    entry.containerKey = container.key
                    entry.containerName = container.name
                }
            }
        }

        /**
         * The temp log measured into now: in the store's day log for today, the one of its
         * schedule's current interval (the current log, as DayLogLogger tells it).
         */
        @JvmStatic
        fun currentMeasurementLog(store: Store): MeasurementLog? {
            val dayLog = currentDayLog(store.id) ?: return null
            val interval = TimeIntervalManager.getInstance().getCurrentTimeIntervalForTimeSchedule(dayLog.timeSchedule)
            return dayLog.measurementLogs.lastOrNull { interval != null && it.timeInterval?.key == interval.key }
        }

        private fun currentDayLog(storeId: Int): DayLog? {
            val today = Calendar.getInstance()
            return RealmService.getInstance().findAll("store.id", storeId, DayLog::class.java).firstOrNull { dayLog ->
                val day = dayLog.day ?: return@firstOrNull false
                val calendar = Calendar.getInstance()
                calendar.time = day
                calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                        calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
            }
        }
    }
}
