package com.bridabex.nomeMp.flows.weeklyTasks

/**
 * What the user does while editing the days a task recurs on.
 */
sealed class EditTaskRecurrenceEvent {
    data class DayOfWeekToggled(val dayOfWeek: Int) : EditTaskRecurrenceEvent()

    object SaveClicked : EditTaskRecurrenceEvent()

    object CancelClicked : EditTaskRecurrenceEvent()
}
