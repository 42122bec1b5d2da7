package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.Id

/**
 * A row of the equipmentWithType view: the equipment with the name, flags, image, description and range of its type.
 */
data class EquipmentWithType(
    val id: Id,
    val key: String,
    val storeNumber: String,
    val name: String,
    val iotId: String,
    val equipmentTypeId: Id,
    val order: Int,
    val equipmentTypeName: String,
    val isSenseSupported: Boolean,
    val equipmentTypeEnabled: Boolean,
    val equipmentTypeImageName: String,
    val description: String,
    val min: Float?,
    val max: Float?
)
