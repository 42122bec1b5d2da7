package com.bridabex.nomeMp.api

import kotlinx.serialization.Serializable

/**
 * When a task recurs, as a cron expression ("sec min hour day-of-month month day-of-week").
 */
@Serializable
data class TaskRecurrenceJson(
    val key: String,
    val cronExpression: String,
    val taskKey: String,
    val isRemoved: Boolean = false
)
