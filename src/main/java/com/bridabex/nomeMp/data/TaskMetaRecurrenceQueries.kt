package com.bridabex.nomeMp.data

import com.bridabex.nomeMp.db.Id
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TaskMetaRecurrenceQueries : Transacter {
    fun selectAll(storeNumber: String): Query<TaskMetaRecurrence>

    fun insert(taskMetaRecurrence: TaskMetaRecurrence)

    fun deleteAll(storeNumber: String)

    /**
     * Sets when the task recurs, leaving the rest of the row (and the rows that refer to it) as it is.
     */
    fun updateCronExpression(cronExpression: String, id: Id)
}
