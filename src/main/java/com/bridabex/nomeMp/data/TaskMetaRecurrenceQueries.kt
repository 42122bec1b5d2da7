package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TaskMetaRecurrenceQueries : Transacter {
    fun selectAll(storeNumber: String): Query<TaskMetaRecurrence>

    fun insert(taskMetaRecurrence: TaskMetaRecurrence)

    fun deleteAll(storeNumber: String)
}
