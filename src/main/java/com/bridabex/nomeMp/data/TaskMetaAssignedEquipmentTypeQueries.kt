/*
 * Reads, adds and removes one store's task-to-equipment-type links; the items list reads them all
 * at once when it loads.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TaskMetaAssignedEquipmentTypeQueries : Transacter {
    fun selectAll(storeNumber: String): Query<TaskMetaAssignedEquipmentType>

    fun insert(taskMetaAssignedEquipmentType: TaskMetaAssignedEquipmentType)

    fun deleteAll(storeNumber: String)
}
