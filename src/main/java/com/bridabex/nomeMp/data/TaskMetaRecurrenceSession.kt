/*
 * Links a task recurrence to a temp session it runs in; it has no store number or key, so its
 * three Id columns are all it holds.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the taskMetaRecurrenceSession table.
 */
data class TaskMetaRecurrenceSession(
    val id: Id,
    val taskRecurrenceId: Id,
    val tempSessionId: Id
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val taskRecurrenceIdAdapter: ColumnAdapter<Id, String>,
        val tempSessionIdAdapter: ColumnAdapter<Id, String>
    )
}
