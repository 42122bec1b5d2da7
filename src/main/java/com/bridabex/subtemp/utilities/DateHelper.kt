package com.bridabex.subtemp.utilities

import java.text.DateFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates as the servers and files exchange them (ISO 8601) and as the screens and reports show
 * them (in the device's locale and time zone).
 */
object DateHelper {

    private const val ISO8601_LOCAL = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
    private const val ISO8601_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    /**
     * Patterns tried in turn when parsing, so that strings with or without milliseconds, with a
     * zone offset, a "Z" or no zone (read as local time) are all understood.
     */
    private val ISO8601_PARSE_PATTERNS = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd"
    )

    /**
     * The date in local time with its zone offset, such as "2021-03-04T09:15:00.000-05:00"; null
     * for a null date.
     */
    @JvmStatic
    fun dateToISO8601String(date: Date?): String? =
        date?.let { SimpleDateFormat(ISO8601_LOCAL, Locale.US).format(it) }

    /**
     * The date in UTC, such as "2021-03-04T14:15:00.000Z"; null for a null date.
     */
    @JvmStatic
    fun iso8601UTCStringFromDate(date: Date?): String? =
        date?.let {
            SimpleDateFormat(ISO8601_UTC, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it)
        }

    /**
     * Reads what dateToISO8601String and iso8601UTCStringFromDate write, and the same without
     * milliseconds or without a zone (local time). Null for null, empty or unreadable strings.
     */
    @JvmStatic
    fun dateFromISO8601String(dateString: String?): Date? {
        if (dateString.isNullOrEmpty()) return null
        for (pattern in ISO8601_PARSE_PATTERNS) {
            val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
            try {
                val position = ParsePosition(0)
                val date = format.parse(dateString, position)
                if (date != null && position.index == dateString.length) return date
            } catch (e: IllegalArgumentException) {
                // Try the next pattern.
            }
        }
        return null
    }

    /**
     * The date part only of an ISO 8601 string, in the locale's medium style; null when the string
     * is null or unreadable.
     */
    @JvmStatic
    fun dateNoTimeString(dateString: String?): String? =
        dateFromISO8601String(dateString)?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) }

    /**
     * The time of day in the locale's short style, such as "9:15 AM"; empty for a null date.
     */
    @JvmStatic
    fun dateToTimeString(date: Date?): String =
        date?.let { DateFormat.getTimeInstance(DateFormat.SHORT).format(it) } ?: ""

    /**
     * Date and time in the locale's short style, as on chart axes.
     */
    @JvmStatic
    fun stringFromDate(date: Date): String =
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date)

    /**
     * Midnight (local time) at the start of the date's day.
     */
    @JvmStatic
    fun resetTime(date: Date): Date =
        Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time

    /**
     * The same time of day, days calendar days later (earlier when negative).
     */
    @JvmStatic
    fun getDayAfter(date: Date, days: Int): Date =
        Calendar.getInstance().apply {
            time = date
            add(Calendar.DAY_OF_YEAR, days)
        }.time

    /**
     * Midnight of the last day of the week that holds the date, the week starting on the
     * locale's first day of the week (Sunday in the US, so a week ends on Saturday).
     */
    @JvmStatic
    fun weekEndingDate(date: Date): Date {
        val calendar = Calendar.getInstance().apply { time = resetTime(date) }
        val daysFromWeekStart = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.firstDayOfWeek + 7) % 7
        calendar.add(Calendar.DAY_OF_YEAR, 6 - daysFromWeekStart)
        return calendar.time
    }
}

/**
 * Now less the given number of days.
 */
fun daysAgo(days: Int): Date = DateHelper.getDayAfter(Date(), -days)

/**
 * Now less the given number of minutes.
 */
fun minsAgo(minutes: Int): Date = Date(System.currentTimeMillis() - minutes * 60_000L)

fun Date.isoString(): String = DateHelper.dateToISO8601String(this)!!

/**
 * The date in the locale's medium style, such as "Mar 4, 2021".
 */
fun localizedDate(date: Date): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)

/**
 * Date and time in the locale's medium and short styles, such as "Mar 4, 2021 9:15 AM".
 */
fun localizedDateTime(date: Date): String =
    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date)
