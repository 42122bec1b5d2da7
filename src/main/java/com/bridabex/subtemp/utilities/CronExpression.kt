package com.bridabex.subtemp.utilities

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A Quartz-style cron expression: seconds, minutes, hours, day of month, month, day of week and
 * an optional year, separated by spaces, in the device's time zone.
 *
 * Each field takes "*", a number, a range "a-b", a step "a/n" or "*\/n" (also "a-b/n") and lists
 * of these separated by commas. Months may be named JAN-DEC and days of the week SUN-SAT (1 is
 * Sunday, 7 Saturday). "?" in the day of month or day of week leaves that field out; when both are
 * given, a day must match both. The day of month also takes "L" (the last day of the month); the
 * day of week takes "nL" (the last such weekday of the month) and "n#k" (the k-th one). Years run
 * from 1970 to 2099.
 *
 * @throws IllegalArgumentException when the expression can't be read.
 */
class CronExpression(expression: String) {

    private val seconds: Set<Int>
    private val minutes: Set<Int>
    private val hours: Set<Int>
    private val daysOfMonth: Set<Int>
    private val lastDayOfMonth: Boolean
    private val anyDayOfMonth: Boolean
    private val months: Set<Int>
    private val daysOfWeek: Set<Int>
    private val anyDayOfWeek: Boolean
    private val lastWeekdayOfMonth: Int?
    private val nthWeekday: Pair<Int, Int>?
    private val years: Set<Int>

    init {
        val fields = expression.trim().split(Regex("\\s+"))
        require(fields.size == 6 || fields.size == 7) { "A cron expression has 6 or 7 fields: $expression" }
        seconds = parseField(fields[0], 0, 59)
        minutes = parseField(fields[1], 0, 59)
        hours = parseField(fields[2], 0, 23)

        val dayOfMonth = fields[3].uppercase(Locale.US)
        anyDayOfMonth = dayOfMonth == "?"
        lastDayOfMonth = dayOfMonth == "L"
        daysOfMonth = if (anyDayOfMonth || lastDayOfMonth) emptySet() else parseField(dayOfMonth, 1, 31)

        months = parseField(fields[4], 1, 12, MONTH_NAMES)

        val dayOfWeek = fields[5].uppercase(Locale.US)
        anyDayOfWeek = dayOfWeek == "?"
        when {
            anyDayOfWeek -> {
                daysOfWeek = emptySet()
                lastWeekdayOfMonth = null
                nthWeekday = null
            }
            dayOfWeek.endsWith("L") && dayOfWeek.length > 1 -> {
                daysOfWeek = emptySet()
                lastWeekdayOfMonth = parseValue(dayOfWeek.dropLast(1), 1, 7, DAY_NAMES)
                nthWeekday = null
            }
            dayOfWeek.contains("#") -> {
                val (day, nth) = dayOfWeek.split("#")
                val n = nth.toIntOrNull()
                require(n != null && n in 1..5) { "Invalid day of week: $dayOfWeek" }
                daysOfWeek = emptySet()
                lastWeekdayOfMonth = null
                nthWeekday = Pair(parseValue(day, 1, 7, DAY_NAMES), n)
            }
            else -> {
                daysOfWeek = parseField(dayOfWeek, 1, 7, DAY_NAMES)
                lastWeekdayOfMonth = null
                nthWeekday = null
            }
        }
        years = if (fields.size == 7) parseField(fields[6], MIN_YEAR, MAX_YEAR) else (MIN_YEAR..MAX_YEAR).toSet()
    }

    /**
     * The first time, on a whole second, later than date that matches the expression.
     *
     * @throws IllegalStateException when no time up to the end of 2099 matches.
     */
    fun getNextValidTimeAfter(date: Date): Date {
        val calendar = startAfter(date)
        while (calendar.get(Calendar.YEAR) <= MAX_YEAR) {
            if (dayMatches(calendar)) {
                val time = firstTimeOfDayFrom(calendar)
                if (time != null) return time
            }
            // Nothing more on this day: go on from the start of the next one.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
        }
        throw IllegalStateException("No time matches the cron expression after $date")
    }

    /**
     * The first time, on a whole second, later than date that does not match the expression.
     *
     * @throws IllegalStateException when every time up to the end of 2099 matches.
     */
    fun getNextInvalidTimeAfter(date: Date): Date {
        val calendar = startAfter(date)
        while (calendar.get(Calendar.YEAR) <= MAX_YEAR) {
            if (!dayMatches(calendar)) return calendar.time
            val time = firstUnmatchedTimeOfDayFrom(calendar)
            if (time != null) return time
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
        }
        throw IllegalStateException("Every time matches the cron expression after $date")
    }

    private fun startAfter(date: Date): Calendar = Calendar.getInstance().apply {
        time = date
        set(Calendar.MILLISECOND, 0)
        add(Calendar.SECOND, 1)
    }

    /**
     * The first matching time of the calendar's day at or after its time of day.
     */
    private fun firstTimeOfDayFrom(calendar: Calendar): Date? {
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)
        for (h in hours.filter { it >= hour }) {
            for (m in minutes.filter { h > hour || it >= minute }) {
                val s = seconds.firstOrNull { h > hour || m > minute || it >= second } ?: continue
                return (calendar.clone() as Calendar).apply {
                    set(Calendar.HOUR_OF_DAY, h)
                    set(Calendar.MINUTE, m)
                    set(Calendar.SECOND, s)
                }.time
            }
        }
        return null
    }

    /**
     * The first time of the calendar's (matching) day at or after its time of day that does not
     * match.
     */
    private fun firstUnmatchedTimeOfDayFrom(calendar: Calendar): Date? {
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)
        for (h in hour..23) {
            val fromMinute = if (h == hour) minute else 0
            for (m in fromMinute..59) {
                val fromSecond = if (h == hour && m == minute) second else 0
                val s = if (h in hours && m in minutes) (fromSecond..59).firstOrNull { it !in seconds } else fromSecond
                if (s != null) {
                    return (calendar.clone() as Calendar).apply {
                        set(Calendar.HOUR_OF_DAY, h)
                        set(Calendar.MINUTE, m)
                        set(Calendar.SECOND, s)
                    }.time
                }
            }
        }
        return null
    }

    private fun dayMatches(calendar: Calendar): Boolean {
        if (calendar.get(Calendar.YEAR) !in years) return false
        if (calendar.get(Calendar.MONTH) + 1 !in months) return false
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val dayOfMonthMatches = when {
            anyDayOfMonth -> true
            lastDayOfMonth -> day == lastDay
            else -> day in daysOfMonth
        }
        val weekday = calendar.get(Calendar.DAY_OF_WEEK)
        val dayOfWeekMatches = when {
            anyDayOfWeek -> true
            lastWeekdayOfMonth != null -> weekday == lastWeekdayOfMonth && day + 7 > lastDay
            nthWeekday != null -> weekday == nthWeekday.first && (day - 1) / 7 + 1 == nthWeekday.second
            else -> weekday in daysOfWeek
        }
        return dayOfMonthMatches && dayOfWeekMatches
    }

    companion object {
        private const val MIN_YEAR = 1970
        private const val MAX_YEAR = 2099
        private val MONTH_NAMES = listOf("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC")
        private val DAY_NAMES = listOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")

        private fun parseValue(text: String, min: Int, max: Int, names: List<String>? = null): Int {
            val value = names?.indexOf(text.uppercase(Locale.US))?.takeIf { it >= 0 }?.let { it + min } ?: text.toIntOrNull()
            require(value != null && value in min..max) { "Invalid value \"$text\", expected $min-$max" }
            return value
        }

        private fun parseField(field: String, min: Int, max: Int, names: List<String>? = null): Set<Int> {
            val values = sortedSetOf<Int>()
            for (part in field.split(",")) {
                val stepParts = part.split("/")
                require(stepParts.size <= 2) { "Invalid field: $field" }
                val step = if (stepParts.size == 2) stepParts[1].toIntOrNull() else 1
                require(step != null && step > 0) { "Invalid step in: $part" }
                val range = stepParts[0]
                val (start, end) = when {
                    range == "*" || range == "?" -> Pair(min, max)
                    range.contains("-") -> {
                        val (from, to) = range.split("-", limit = 2)
                        Pair(parseValue(from, min, max, names), parseValue(to, min, max, names))
                    }
                    // "a/n" runs from a to the field's maximum.
                    stepParts.size == 2 -> Pair(parseValue(range, min, max, names), max)
                    else -> parseValue(range, min, max, names).let { Pair(it, it) }
                }
                require(start <= end) { "Invalid range: $range" }
                for (value in start..end step step) values.add(value)
            }
            return values
        }
    }
}
