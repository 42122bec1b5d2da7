/*
 * Events of the weekly tasks list; the stepper also takes EditTaskRecurrenceEvent values from the
 * days dialog, since both share one sink of type Any?.
 */
package com.bridabex.nomeMp.flows.weeklyTasks

import com.bridabex.delightUtils.EntityId
import com.bridabex.nomeMp.data.TaskRecurrenceWithSession

/**
 * What the user does on the weekly tasks screen.
 */
sealed class RescheduleTasksEvent {
    data class ToggledChecklist(val checklistId: EntityId) : RescheduleTasksEvent()

    data class ToggledTask(val taskId: EntityId) : RescheduleTasksEvent()

    data class TaskRecurrenceDaysClicked(val recurrence: TaskRecurrenceWithSession) : RescheduleTasksEvent()
}
