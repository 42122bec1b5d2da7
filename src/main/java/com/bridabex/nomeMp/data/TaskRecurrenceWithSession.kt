package com.bridabex.nomeMp.data

/**
 * A task recurrence with the temp sessions it runs in.
 */
data class TaskRecurrenceWithSession(
    val recurrence: TaskMetaRecurrence,
    val sessions: List<TempSession>
)
