package com.bridabex.nomeMp.data

import com.bridabex.nomeMp.db.Id
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TaskMetaQueries : Transacter {
    fun selectAll(storeNumber: String): Query<TaskMeta>

    fun selectByKeys(storeNumber: String, key: Collection<String>): Query<TaskMeta>

    fun insert(taskMeta: TaskMeta)

    fun deleteAll(storeNumber: String)

    /**
     * Sets whether the task is enabled, leaving the rest of the row (and the rows that refer to it) as it is.
     */
    fun updateEnabled(isEnabled: Boolean, id: Id)
}
