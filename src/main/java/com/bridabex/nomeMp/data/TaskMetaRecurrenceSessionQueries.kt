/*
 * Reads every recurrence-session link, across all stores, and inserts new ones; nothing removes
 * them here.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TaskMetaRecurrenceSessionQueries : Transacter {
    fun selectAll(): Query<TaskMetaRecurrenceSession>

    fun insert(taskMetaRecurrenceSession: TaskMetaRecurrenceSession)
}
