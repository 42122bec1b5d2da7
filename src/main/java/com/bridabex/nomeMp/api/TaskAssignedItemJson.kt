package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * An item that a task is done on; fields it doesn't declare are ignored.
 */
@Serializable
data class TaskAssignedItemJson(
    val key: String,
    val itemKey: String,
    val taskKey: String,
    val isRemoved: Boolean = false
)
