package com.bridabex.nomeMp.useCase

import com.bridabex.nomeMp.data.Checklist
import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.nomeMp.db.Id
import com.bridabex.nomeMp.db.database

/**
 * Reads the tasks and checklists that the store's configuration holds.
 */
object TaskUseCase {
    /**
     * The store's task metas whose key is one of keys.
     */
    fun loadTaskMetas(storeNumber: String, keys: Set<String>): List<TaskMeta> =
        database.taskMetaQueries.selectByKeys(storeNumber, keys).executeAsList()

    fun loadChecklists(ids: Set<Id>): List<Checklist> =
        database.checklistQueries.selectById(ids).executeAsList()
}
