/*
 * Links a task to a kind of equipment it is done on; loadConfigurationItems groups these links by
 * equipmentTypeId to build each item's workflow descriptions.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the taskMetaAssignedEquipmentType table.
 */
data class TaskMetaAssignedEquipmentType(
    val id: Id,
    val storeNumber: String,
    val equipmentTypeId: Id,
    val taskMetaId: Id
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>,
        val equipmentTypeIdAdapter: ColumnAdapter<Id, String>,
        val taskMetaIdAdapter: ColumnAdapter<Id, String>
    )
}
