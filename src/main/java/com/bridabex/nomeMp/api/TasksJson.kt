package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * One entry of a sync reply's list, by its key; fields it doesn't declare are ignored.
 */
@Serializable
data class TasksJson(
    val key: String,
    val isRemoved: Boolean = false
)
