package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TaskMetaQueries : Transacter {
    fun selectAll(storeNumber: String): Query<TaskMeta>

    fun selectByKeys(storeNumber: String, key: Collection<String>): Query<TaskMeta>

    fun insert(taskMeta: TaskMeta)

    fun deleteAll(storeNumber: String)
}
