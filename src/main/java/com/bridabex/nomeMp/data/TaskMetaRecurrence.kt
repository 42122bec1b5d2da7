/*
 * Holds when a task repeats, as a cron expression string, for one task of a store; the Adapter
 * converts its two Id columns.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the taskMetaRecurrence table.
 */
data class TaskMetaRecurrence(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val cronExpression: String,
    val taskMetaId: Id
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val taskMetaIdAdapter: ColumnAdapter<Id, String>
    )
}
