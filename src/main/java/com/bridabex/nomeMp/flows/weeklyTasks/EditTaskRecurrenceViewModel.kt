package com.bridabex.nomeMp.flows.weeklyTasks

import com.sysalor.flow.core.Sink

/**
 * The days of the week a task recurs on, each with the event that toggles it.
 */
data class EditTaskRecurrenceViewModel(
    val days: List<DayOfWeekItem>,
    val sink: Sink<EditTaskRecurrenceEvent>,
) {
    data class DayOfWeekItem(
        val title: String,
        val isSelected: Boolean,
        val isColorGrey: Boolean,
        val checkChangedEvent: EditTaskRecurrenceEvent,
    )
}
