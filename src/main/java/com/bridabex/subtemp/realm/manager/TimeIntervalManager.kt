package com.bridabex.subtemp.realm.manager

import com.bridabex.subtemp.realm.pojos.TimeInterval
import com.bridabex.subtemp.realm.pojos.TimeSchedule
import java.util.Calendar
import java.util.Date

/**
 * Finds time intervals by the time of day.
 */
class TimeIntervalManager private constructor() {

    /**
     * The interval of the schedule whose start and end times of day hold the current time; an
     * interval ending before it starts runs past midnight. Between intervals, the one that started
     * last (before the day's first has started, the day's last). Null when the schedule has none.
     */
    fun getCurrentTimeIntervalForTimeSchedule(timeSchedule: TimeSchedule?): TimeInterval? {
        val now = minutesOfDay(Date())
        val intervals = timeSchedule?.timeIntervals?.filter { it.startTime != null && it.endTime != null } ?: return null
        return intervals.firstOrNull { interval ->
            val start = minutesOfDay(interval.startTime)
            val end = minutesOfDay(interval.endTime)
            if (start <= end) now in start until end else now >= start || now < end
        } ?: intervals.sortedBy { minutesOfDay(it.startTime) }.let { byStart ->
            byStart.lastOrNull { minutesOfDay(it.startTime) <= now } ?: byStart.lastOrNull()
        }
    }

    private fun minutesOfDay(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    }

    companion object {
        private val shared = TimeIntervalManager()

        @JvmStatic
        fun getInstance(): TimeIntervalManager = shared
    }
}
