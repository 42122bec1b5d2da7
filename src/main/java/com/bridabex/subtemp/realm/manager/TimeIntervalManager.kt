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
     * interval ending before it starts runs past midnight. Null when none does.
     */
    fun getCurrentTimeIntervalForTimeSchedule(timeSchedule: TimeSchedule?): TimeInterval? {
        val now = minutesOfDay(Date())
        return timeSchedule?.timeIntervals?.firstOrNull { interval ->
            val start = interval.startTime?.let { minutesOfDay(it) } ?: return@firstOrNull false
            val end = interval.endTime?.let { minutesOfDay(it) } ?: return@firstOrNull false
            if (start <= end) now in start until end else now >= start || now < end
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
