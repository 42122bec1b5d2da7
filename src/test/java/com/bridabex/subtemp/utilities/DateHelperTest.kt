/*
 * Checks DateHelper's ISO-8601 formatting and parsing, day arithmetic, week endings, relative
 * times and date-only display. The default locale and zone are set to US and New York for each
 * test, so expected strings and offsets are fixed, and both are restored afterwards. The date
 * helper builds local wall-clock Dates for the expected values.
 */
package com.bridabex.subtemp.utilities

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateHelperTest {
    /**
     * Both defaults are captured at construction, before useNewYork replaces them.
     */
    private val savedLocale = Locale.getDefault()
    private val savedZone = TimeZone.getDefault()

    @Before
    fun useNewYork() {
        Locale.setDefault(Locale.US)
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
    }

    @After
    fun restore() {
        Locale.setDefault(savedLocale)
        TimeZone.setDefault(savedZone)
    }

    private fun date(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0, second: Int = 0): Date =
        Calendar.getInstance().apply {
            // Zeroes every field, milliseconds included, before setting the 1-based month minus
            // one.
            clear()
            set(year, month - 1, day, hour, minute, second)
        }.time

    @Test
    fun localAndUTCStringsNameTheSameInstant() {
        val date = date(2021, 3, 4, 9, 15, 30)
        // 4 March is before the daylight saving change, so New York is at -05:00 and 09:15:30
        // local is 14:15:30Z.
        assertEquals("2021-03-04T09:15:30.000-05:00", DateHelper.dateToISO8601String(date))
        assertEquals("2021-03-04T14:15:30.000Z", DateHelper.iso8601UTCStringFromDate(date))
        // Both string forms parse back to the same instant.
        assertEquals(date, DateHelper.dateFromISO8601String(DateHelper.dateToISO8601String(date)))
        assertEquals(date, DateHelper.dateFromISO8601String(DateHelper.iso8601UTCStringFromDate(date)))
    }

    @Test
    fun parsingAcceptsNoMillisecondsAndNoZoneButNotOtherText() {
        // A Z string converts to local time, and a string with no zone is read as local time.
        assertEquals(date(2021, 3, 4, 9, 15), DateHelper.dateFromISO8601String("2021-03-04T14:15:00Z"))
        assertEquals(date(2021, 3, 4, 9, 15), DateHelper.dateFromISO8601String("2021-03-04T09:15:00"))
        assertNull(DateHelper.dateFromISO8601String("04/03/2021"))
        // Trailing text makes the whole string fail rather than being ignored.
        assertNull(DateHelper.dateFromISO8601String("2021-03-04T09:15:00 and more"))
        // Null in gives null out, both when parsing and when formatting.
        assertNull(DateHelper.dateFromISO8601String(null))
        assertNull(DateHelper.dateToISO8601String(null))
    }

    @Test
    fun resetTimeGivesMidnightOfTheSameDay() {
        assertEquals(date(2021, 3, 14), DateHelper.resetTime(date(2021, 3, 14, 23, 59, 59)))
    }

    @Test
    fun dayAfterKeepsTheTimeOfDayAcrossADaylightSavingChange() {
        // Clocks in New York go forward on 14 March 2021.
        assertEquals(date(2021, 3, 17, 10), DateHelper.getDayAfter(date(2021, 3, 10, 10), 7))
        // Both calls keep 10:00 local: the seven-day step crosses the 14 March change, a span of
        // 167 hours, and a negative count goes back.
        assertEquals(date(2021, 3, 9, 10), DateHelper.getDayAfter(date(2021, 3, 10, 10), -1))
    }

    @Test
    fun theWeekEndsOnTheLocalesLastDayOfTheWeek() {
        // In the US locale the week runs Sunday to Saturday: Wednesday 3 March and Saturday 6
        // March both end on the 6th at midnight, and Sunday 7 March starts the next week.
        assertEquals(date(2021, 3, 6), DateHelper.weekEndingDate(date(2021, 3, 3, 15)))
        assertEquals(date(2021, 3, 6), DateHelper.weekEndingDate(date(2021, 3, 6, 15)))
        assertEquals(date(2021, 3, 13), DateHelper.weekEndingDate(date(2021, 3, 7)))
    }

    @Test
    fun daysAndMinutesAgoCountBackFromNow() {
        val before = System.currentTimeMillis()
        val fiveMinutesAgo = minsAgo(5).time
        val after = System.currentTimeMillis()
        // The result must be exactly five minutes before some moment inside the call.
        assertTrue(fiveMinutesAgo in (before - 300_000)..(after - 300_000))
        val yesterday = Calendar.getInstance().apply { time = daysAgo(1) }
        val today = Calendar.getInstance()
        today.add(Calendar.DAY_OF_YEAR, -1)
        // Compares the day of the year of daysAgo(1) with a calendar moved back one day.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), yesterday.get(Calendar.DAY_OF_YEAR))
    }

    @Test
    fun theDateOfAnISOStringIsShownWithoutTime() {
        // 23:00 local stays on 4 March, shown in the US medium date form.
        assertEquals("Mar 4, 2021", DateHelper.dateNoTimeString("2021-03-04T23:00:00"))
        assertNull(DateHelper.dateNoTimeString("not a date"))
    }
}
