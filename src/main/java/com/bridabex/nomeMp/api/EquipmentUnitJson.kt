package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * A unit of a kind of equipment, by its key; iotId names it to the IoT server. Fields it doesn't
 * declare are ignored.
 */
@Serializable
data class EquipmentUnitJson(
    val key: String,
    val name: String,
    val iotId: String = "",
    val equipmentTypeKey: String,
    val order: Int = 1000,
    val isRemoved: Boolean = false
)
