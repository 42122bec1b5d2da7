package com.bridabex.nomeMp.flows.taskDetails

import com.sysalor.flow.core.Sink

/**
 * What the task details dialog shows: the task's checklist and, when the task sits in a section,
 * that section.
 */
data class TaskDetailsViewModel(
    val checklistName: String,
    val checklistSectionName: String,
    val sink: Sink<Event>,
) {
    val isChecklistSectionVisible: Boolean
        get() = checklistSectionName.isNotEmpty()

    sealed class Event {
        object Dismissed : Event()
    }
}
