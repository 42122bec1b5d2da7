package com.bridabex.nomeMp.flows.weeklyTasks

import com.sysalor.flow.core.Sink

/**
 * The weekly tasks screen: checklists, their tasks, and the days and sessions each task recurs on.
 */
data class RescheduleWeeklyTasksViewModel(
    val checklistRows: List<ChecklistRow>,
    val showEmptyList: Boolean,
    val sink: Sink<RescheduleTasksEvent>,
) {
    data class ChecklistRow(
        val name: String,
        val expanded: Boolean,
        val taskRows: List<TaskRow>,
        val toggleEvent: RescheduleTasksEvent,
    )

    data class TaskRow(
        val name: String,
        val expanded: Boolean,
        val recurrences: List<Recurrence>,
        val toggleEvent: RescheduleTasksEvent,
    ) {
        /**
         * The days and sessions as shown, e.g. "Mon, Tue" and "Morning".
         */
        data class Recurrence(
            val days: String,
            val sessions: String,
            val editRecurrenceEvent: RescheduleTasksEvent,
        )
    }
}
