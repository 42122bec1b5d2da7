/*
 * Maps each readings time window to a numeric index, a localized label and the start date from
 * which readings are shown.
 */
package com.bridabex.subtemp.gotemp360.screens.readings

import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.daysAgo

import java.util.Date

enum class ReadingsFilter(val index: Int) {
    Day(0),
    Week(1),
    Month(2);

    companion object {
        /**
         * Any index outside 0 to 2 falls back to Day, so an unknown value still yields a valid
         * filter; for example, 5 gives Day.
         */
        fun fromIndex(index: Int) : ReadingsFilter {
            return when (index) {
                0 -> Day
                1 -> Week
                2 -> Month
                else -> return Day
            }
        }
    }

    fun description() : String {
        return when (this) {
            Day -> getString(R.string.last_24_hours)
            Week -> getString(R.string.last_7_days)
            Month -> getString(R.string.last_30_days)
        }
    }

    fun fromDate() : Date {
        return when (this) {
            Day -> daysAgo(1)
            Week -> daysAgo(7)
            Month -> daysAgo(30)
        }
    }
}
