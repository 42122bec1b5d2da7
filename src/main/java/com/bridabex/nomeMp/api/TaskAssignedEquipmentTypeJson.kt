package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * A kind of equipment that a task is done on; fields it doesn't declare are ignored.
 */
@Serializable
data class TaskAssignedEquipmentTypeJson(
    val key: String,
    val equipmentTypeKey: String,
    val taskKey: String,
    val isRemoved: Boolean = false
)
