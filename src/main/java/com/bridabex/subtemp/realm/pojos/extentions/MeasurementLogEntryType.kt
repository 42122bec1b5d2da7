package com.bridabex.subtemp.realm.pojos.extentions

import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry

/**
 * Whether an entry belongs to its day log as a whole (Daily) or to one time interval's
 * measurement log.
 */
sealed class MeasurementLogEntryType {
    object Daily : MeasurementLogEntryType()
    object TimeInterval : MeasurementLogEntryType()
}

/**
 * An entry with no measurement log is a daily entry of its day log.
 */
fun MeasurementLogEntry.type(): MeasurementLogEntryType =
    if (measurementLogId == null) MeasurementLogEntryType.Daily else MeasurementLogEntryType.TimeInterval
