/*
 * Converts kotlinx.datetime Instants to and from text through a wrapped java.text.DateFormat,
 * passing values as epoch milliseconds via java.util.Date. The companion factories decide how the
 * wrapped format behaves: locale builds a date, time or combined format from Style values using
 * the default locale and time zone, while utc builds one from an explicit pattern fixed to US
 * locale and UTC.
 */
package com.bridabex.mputils.datetime

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.datetime.Instant

class DateTimeFormatter(private val dateFormat: DateFormat) {
    fun format(instant: Instant): String {
        return dateFormat.format(Date(instant.toEpochMilliseconds()))
    }

    /**
     * Exceptions thrown by the wrapped parse propagate unchanged; a null result becomes an
     * IllegalStateException through error.
     */
    fun parse(source: String): Instant {
        return dateFormat.parse(source)?.time?.let { Instant.fromEpochMilliseconds(it) }
            ?: error("Failed to parse date $source with pattern $dateFormat")
    }

    companion object {

        fun locale(
            dateStyle: Style,
            timeStyle: Style
        ): DateTimeFormatter {
            // A None side drops that half of the output; when both are None the first branch wins,
            // giving a time-only format.
            return when {
                dateStyle == Style.None -> {
                    val dateFormat = SimpleDateFormat.getTimeInstance(
                        timeStyle.jvmRawValue,
                        Locale.getDefault()
                    )
                    dateFormat.timeZone = TimeZone.getDefault()
                    DateTimeFormatter(dateFormat)
                }
                timeStyle == Style.None -> {
                    val dateFormat = SimpleDateFormat.getDateInstance(
                        dateStyle.jvmRawValue,
                        Locale.getDefault()
                    )
                    dateFormat.timeZone = TimeZone.getDefault()
                    DateTimeFormatter(dateFormat)
                }
                else -> {
                    val dateFormat = SimpleDateFormat.getDateTimeInstance(
                        dateStyle.jvmRawValue,
                        timeStyle.jvmRawValue,
                        Locale.getDefault()
                    )
                    dateFormat.timeZone = TimeZone.getDefault()
                    DateTimeFormatter(dateFormat)
                }
            }
        }

        fun utc(pattern: String): DateTimeFormatter {
            // Locale.US keeps month names and digits independent of the device locale.
            val dateFormat = SimpleDateFormat(pattern, Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return DateTimeFormatter(dateFormat)
        }
    }

    enum class Style(val jvmRawValue: Int) {
        None(0),
        Short(DateFormat.SHORT),
        Medium(DateFormat.MEDIUM),
        Long(DateFormat.LONG),
    }
}
