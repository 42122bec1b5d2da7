/*
 * Holds one kind of equipment in a store, with an optional min and max range and an enabled flag;
 * only its id column needs an Adapter.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id
import com.squareup.sqldelight.ColumnAdapter

/**
 * A row of the equipmentType table.
 */
data class EquipmentType(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val name: String,
    val imageName: String,
    val isSenseSupported: Boolean,
    val description: String,
    val min: Float?,
    val max: Float?,
    val isEnabled: Boolean
) {
    class Adapter(
        val idAdapter: ColumnAdapter<Id, String>
    )
}
