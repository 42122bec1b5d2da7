package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * A session in which a task's recurrence runs; fields it doesn't declare are ignored.
 */
@Serializable
data class TaskRecurrenceSessionsJson(
    val key: String,
    val taskRecurrenceKey: String,
    val sessionKey: String,
    val isRemoved: Boolean = false
)
