package com.bridabex.subtemp.realm.pojos

import com.bridabex.nomeMp.data.Checklist
import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.subtemp.realm.pojos.extentions.MeasurementLogEntryType
import com.bridabex.subtemp.realm.pojos.extentions.type

/**
 * One row of a daily report table: the entries of the same item, program and container, with the
 * task and checklist they belong to.
 */
class RowEntry(
    val measurementLogEntries: List<MeasurementLogEntry>,
    val taskMeta: TaskMeta?,
    val checklist: Checklist?
) {
    val anyMeasurementLogEntry: MeasurementLogEntry
        get() = measurementLogEntries.first()

    val type: MeasurementLogEntryType
        get() = anyMeasurementLogEntry.type()
}
