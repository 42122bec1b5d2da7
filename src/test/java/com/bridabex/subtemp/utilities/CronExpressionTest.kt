/*
 * Pins down CronExpression against fixed dates: weekday ranges, steps, last-day and nth-weekday
 * markers, named months with a year field, the end of a matching stretch, and rejection of bad
 * expressions. Expressions put seconds first and take six or seven fields. The default zone is
 * switched to UTC for each test so that the Calendar-built dates and the expression agree on
 * wall-clock time, and the saved zone is put back afterwards.
 */
package com.bridabex.subtemp.utilities

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class CronExpressionTest {
    /**
     * Captured when the instance is built, before useUTC changes the default.
     */
    private val savedZone = TimeZone.getDefault()

    @Before
    fun useUTC() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun restore() {
        TimeZone.setDefault(savedZone)
    }

    private fun date(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0, second: Int = 0): Date =
        Calendar.getInstance().apply {
            // clear() zeroes every field, milliseconds included, so dates compare equal to the
            // returned ones; the month is shifted down because Calendar counts months from 0.
            clear()
            set(year, month - 1, day, hour, minute, second)
        }.time

    @Test
    fun weekdaysSkipTheWeekend() {
        // 5 March 2021 is a Friday.
        val cron = CronExpression("0 30 9 ? * MON-FRI")
        // At 10:00 on Friday the 9:30 slot has passed and Saturday and Sunday are skipped, so the
        // answer is Monday 8 March.
        assertEquals(date(2021, 3, 8, 9, 30), cron.getNextValidTimeAfter(date(2021, 3, 5, 10)))
        // One second before the slot, the same day's 9:30 is next.
        assertEquals(date(2021, 3, 5, 9, 30), cron.getNextValidTimeAfter(date(2021, 3, 5, 9, 29, 59)))
    }

    @Test
    fun aStepCountsFromItsStartAndTheTimeItselfIsNotNext() {
        val cron = CronExpression("0 0/15 * ? * *")
        // 0/15 gives minutes 0, 15, 30 and 45, so 10:07:12 moves to 10:15.
        assertEquals(date(2021, 3, 5, 10, 15), cron.getNextValidTimeAfter(date(2021, 3, 5, 10, 7, 12)))
        // The search is strictly after the given time, so 10:15 itself yields 10:30.
        assertEquals(date(2021, 3, 5, 10, 30), cron.getNextValidTimeAfter(date(2021, 3, 5, 10, 15)))
    }

    @Test
    fun lastDayOfMonthFollowsTheMonthsLength() {
        val cron = CronExpression("0 0 12 L * ?")
        // 2021 is not a leap year, so L is the 28th; 2024 is one, so L is the 29th.
        assertEquals(date(2021, 2, 28, 12), cron.getNextValidTimeAfter(date(2021, 2, 10)))
        assertEquals(date(2024, 2, 29, 12), cron.getNextValidTimeAfter(date(2024, 2, 10)))
    }

    @Test
    fun nthAndLastWeekdayOfTheMonth() {
        // The first Monday of April 2021 is the 5th; the last Friday of March 2021 is the 26th.
        assertEquals(date(2021, 4, 5, 8), CronExpression("0 0 8 ? * 2#1").getNextValidTimeAfter(date(2021, 3, 2)))
        // Days count from 1 on Sunday here, so 2#1 is the first Monday and 6L the last Friday.
        assertEquals(date(2021, 3, 26, 8), CronExpression("0 0 8 ? * 6L").getNextValidTimeAfter(date(2021, 3, 2)))
    }

    @Test
    fun namedMonthsAndTheYearField() {
        val cron = CronExpression("0 0 0 1 JAN,JUL ? 2022")
        // The year field allows only 2022, so nothing in 2021 matches.
        assertEquals(date(2022, 1, 1), cron.getNextValidTimeAfter(date(2021, 3, 2)))
        // 1 January itself is excluded, leaving 1 July.
        assertEquals(date(2022, 7, 1), cron.getNextValidTimeAfter(date(2022, 1, 1)))
    }

    @Test
    fun theNextInvalidTimeEndsTheMatchingStretch() {
        // Hours 9 to 17 match every second up to 17:59:59, so 18:00:00 is the first non-match.
        assertEquals(date(2021, 3, 5, 18), CronExpression("* * 9-17 ? * *").getNextInvalidTimeAfter(date(2021, 3, 5, 10)))
        // Only second 0 matches, so one second later is already invalid.
        assertEquals(date(2021, 3, 5, 10, 0, 1), CronExpression("0 * * ? * *").getNextInvalidTimeAfter(date(2021, 3, 5, 10)))
        // Saturday 6 March is not a weekday at all.
        assertEquals(date(2021, 3, 6), CronExpression("* * * ? * MON-FRI").getNextInvalidTimeAfter(date(2021, 3, 5, 10)))
    }

    @Test(expected = IllegalArgumentException::class)
    fun anHourOutOfRangeIsRejected() {
        // Hours run 0 to 23.
        CronExpression("0 0 25 * * ?")
    }

    @Test(expected = IllegalArgumentException::class)
    fun aMissingFieldIsRejected() {
        // Five fields are too few.
        CronExpression("0 0 12 * *")
    }
}
