package com.bridabex.subtemp.utilities

import android.content.Context

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The date and time formats the screens share. Those that take a context follow the device's
 * locale and its 12/24-hour setting; times of day in the configuration are "HH:mm:ss" strings.
 */
object SharedDateFormatter {

    /**
     * A time of day as the configuration writes it, such as "14:30:00".
     */
    @JvmStatic
    fun hhmmssTimeFormatter(): DateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    /**
     * Reads a configuration time of day ("HH:mm:ss", or "HH:mm"); null when it is neither.
     */
    @JvmStatic
    fun parseTimeString(context: Context, timeString: String): Date? {
        for (pattern in listOf("HH:mm:ss", "HH:mm")) {
            val position = java.text.ParsePosition(0)
            val date = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(timeString, position)
            if (date != null && position.index == timeString.length) return date
        }
        return null
    }

    /**
     * A configuration time of day as hours and minutes ("14:30:00" gives "14:30"); the string as it
     * is when it can't be read.
     */
    @JvmStatic
    fun hhmmTimeFromTimeString(context: Context, timeString: String): String =
        parseTimeString(context, timeString)?.let { SimpleDateFormat("HH:mm", Locale.US).format(it) } ?: timeString

    @JvmStatic
    fun shortTimeFormatter(context: Context): DateFormat = android.text.format.DateFormat.getTimeFormat(context)

    @JvmStatic
    fun shortDateFormatter(context: Context): DateFormat = android.text.format.DateFormat.getDateFormat(context)

    @JvmStatic
    fun mediumDateFormatter(context: Context): DateFormat = android.text.format.DateFormat.getMediumDateFormat(context)

    @JvmStatic
    fun shortDateTimeFormatter(context: Context): DateFormat = dateTimeFormatter(context, DateFormat.SHORT)

    @JvmStatic
    fun mediumDateTimeFormatter(context: Context): DateFormat = dateTimeFormatter(context, DateFormat.MEDIUM)

    /**
     * The locale's date in the given style, then the time of day in the device's 12/24-hour setting.
     */
    private fun dateTimeFormatter(context: Context, dateStyle: Int): DateFormat =
        SimpleDateFormat(
            (DateFormat.getDateInstance(dateStyle) as SimpleDateFormat).toPattern() + " " +
                (android.text.format.DateFormat.getTimeFormat(context) as SimpleDateFormat).toPattern()
        )

    /**
     * Year, month and day, such as "2021-03-04".
     */
    @JvmStatic
    fun standardDateFormatter(context: Context): DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
}
