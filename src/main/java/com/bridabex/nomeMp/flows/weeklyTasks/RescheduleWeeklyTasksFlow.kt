/*
 * Shows a store's enabled, recurring tasks grouped under their checklists and lets the user change
 * the days of the week each recurrence runs on. loadWeeklyTasks reads everything into one state,
 * and rescheduleWeeklyTasksStepper handles both RescheduleTasksEvent and EditTaskRecurrenceEvent
 * through an Any? event type, leaving the state unchanged for anything else. Days travel as
 * numbers 1 to 7, read from and written into the sixth cron field by recurrenceDays and
 * withRecurrenceDays. Setting editedRecurrence opens the days dialog as a modal; a save writes the
 * expression, reloads the lists and keeps the expanded rows.
 */
package com.bridabex.nomeMp.flows.weeklyTasks

import com.bridabex.delightUtils.EntityId
import com.bridabex.nomeMp.data.Checklist
import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.nomeMp.data.TaskRecurrenceWithSession
import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.nomeMp.utils.Dependencies
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.advance
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.sysalor.flow.ui.core.modals.ViewModal

/**
 * The days of a recurrence's cron expression ("sec min hour day-of-month month day-of-week"), as
 * Calendar-style numbers from 1 (Sunday) to 7 (Saturday).
 */
val DAY_NAMES = listOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")

/**
 * Reads the sixth whitespace-separated field; a star or question mark means every day, and comma
 * lists and dash ranges are mapped through DAY_NAMES, so "0 0 8 ? * MON-WED,FRI" gives {2, 3, 4,
 * 6}. A part with an unknown name, such as a number, adds no days, a reversed range like FRI-MON
 * adds none either, and an expression with fewer than six fields gives the empty set.
 */
fun recurrenceDays(cronExpression: String): Set<Int> {
    val field = cronExpression.trim().split(Regex("\\s+")).getOrNull(5) ?: return setOf()
    if (field == "*" || field == "?") return (1..7).toSet()
    return field.split(",").flatMap { part ->
        val bounds = part.split("-").map { DAY_NAMES.indexOf(it.uppercase()) + 1 }
        if (bounds.any { it == 0 }) listOf() else (bounds.first()..bounds.last()).toList()
    }.toSet()
}

/**
 * Pads a short expression with stars to six fields, then replaces the day field with the sorted
 * names, so "0 0 8 * * *" with {6, 2} becomes "0 0 8 * * MON,FRI". Fields past the sixth are kept,
 * runs of whitespace become single spaces, and a day outside 1..7 makes the list lookup throw.
 */
fun withRecurrenceDays(cronExpression: String, days: Set<Int>): String {
    val fields = cronExpression.trim().split(Regex("\\s+")).toMutableList()
    while (fields.size < 6) fields.add("*")
    fields[5] = days.sorted().joinToString(",") { DAY_NAMES[it - 1] }
    return fields.joinToString(" ")
}

/**
 * For example {7, 1} gives "Sun, Sat", since the days are sorted by number.
 */
fun recurrenceDaysText(days: Set<Int>): String =
    days.sorted().joinToString(", ") { DAY_NAMES[it - 1].lowercase().replaceFirstChar(Char::uppercase) }

/**
 * editedRecurrence is non-null while the days dialog is open, and editedDays holds its unsaved
 * selection; the two expanded sets hold checklist and task ids.
 */
data class RescheduleWeeklyTasksState(
    val storeNumber: String,
    val checklists: List<Checklist>,
    val tasksByChecklist: Map<EntityId, List<TaskMeta>>,
    val recurrencesByTask: Map<EntityId, List<TaskRecurrenceWithSession>>,
    val expandedChecklists: Set<EntityId> = setOf(),
    val expandedTasks: Set<EntityId> = setOf(),
    val editedRecurrence: TaskRecurrenceWithSession? = null,
    val editedDays: Set<Int> = setOf(),
)

/**
 * The store's enabled tasks that recur, by checklist, each with its recurrences and the temp
 * sessions they run in.
 */
fun loadWeeklyTasks(storeNumber: String): RescheduleWeeklyTasksState {
    val database = getDatabase()
    /**
     * Sessions are indexed by id to resolve recurrence links; a link whose session isn't among
     * this store's sessions maps to null and is dropped by filterNotNull below.
     */
    val sessions = database.tempSessionQueries.selectAll(storeNumber).executeAsList().associateBy { it.id }
    val sessionsByRecurrence = database.taskMetaRecurrenceSessionQueries.selectAll().executeAsList()
        .groupBy({ it.taskRecurrenceId }, { sessions[it.tempSessionId] })
    val recurrencesByTask = database.taskMetaRecurrenceQueries.selectAll(storeNumber).executeAsList()
        .map { TaskRecurrenceWithSession(it, sessionsByRecurrence[it.id].orEmpty().filterNotNull()) }
        .groupBy { it.recurrence.taskMetaId }
    /**
     * Only tasks with at least one recurrence are kept, and checklists without such tasks are then
     * dropped, so no checklist shows empty.
     */
    val tasksByChecklist = database.taskMetaQueries.selectAll(storeNumber).executeAsList()
        .filter { it.isEnabled && !it.isRemoved && recurrencesByTask.containsKey(it.id) }
        .sortedBy { it.name.lowercase() }
        .groupBy { it.checkListId }
    val checklists = database.checklistQueries.selectAll(storeNumber).executeAsList()
        .filter { !it.isRemoved && tasksByChecklist.containsKey(it.id) }
        .sortedBy { it.name.lowercase() }
    return RescheduleWeeklyTasksState(storeNumber, checklists, tasksByChecklist, recurrencesByTask)
}

/**
 * Stores the edited days in the recurrence's cron expression, and asks for the store settings to
 * be saved.
 */
fun saveRecurrenceDays(state: RescheduleWeeklyTasksState): RescheduleWeeklyTasksState {
    // The !! relies on editedRecurrence being set, as it is while the days dialog is rendered.
    val recurrence = state.editedRecurrence!!.recurrence
    getDatabase().taskMetaRecurrenceQueries.updateCronExpression(
        withRecurrenceDays(recurrence.cronExpression, state.editedDays), recurrence.id
    )
    Dependencies.saveStoreSettingsNeeded("Weekly task rescheduled")
    // The fresh state has no edited recurrence, which closes the dialog; the expanded rows are
    // carried over so the lists stay open.
    return loadWeeklyTasks(state.storeNumber).copy(
        expandedChecklists = state.expandedChecklists,
        expandedTasks = state.expandedTasks
    )
}

/**
 * Toggle events add an id when it is absent and remove it when present.
 */
fun rescheduleWeeklyTasksStepper(state: RescheduleWeeklyTasksState, event: Any?) = advance(
    when (event) {
        is RescheduleTasksEvent.ToggledChecklist ->
            if (state.expandedChecklists.contains(event.checklistId)) state.copy(expandedChecklists = state.expandedChecklists - event.checklistId)
            else state.copy(expandedChecklists = state.expandedChecklists + event.checklistId)
        is RescheduleTasksEvent.ToggledTask ->
            if (state.expandedTasks.contains(event.taskId)) state.copy(expandedTasks = state.expandedTasks - event.taskId)
            else state.copy(expandedTasks = state.expandedTasks + event.taskId)
        is RescheduleTasksEvent.TaskRecurrenceDaysClicked ->
            state.copy(editedRecurrence = event.recurrence, editedDays = recurrenceDays(event.recurrence.recurrence.cronExpression))
        is EditTaskRecurrenceEvent.DayOfWeekToggled ->
            if (state.editedDays.contains(event.dayOfWeek)) state.copy(editedDays = state.editedDays - event.dayOfWeek)
            else state.copy(editedDays = state.editedDays + event.dayOfWeek)
        // A recurrence keeps at least one day.
        EditTaskRecurrenceEvent.SaveClicked ->
            if (state.editedDays.isEmpty()) state else saveRecurrenceDays(state)
        // Cancel drops the selection without writing anything.
        EditTaskRecurrenceEvent.CancelClicked -> state.copy(editedRecurrence = null, editedDays = setOf())
        else -> state
    }
)

/**
 * Builds child rows only for expanded checklists and tasks; collapsed ones carry empty lists, and
 * showEmptyList is true when no checklist has a recurring task.
 */
fun rescheduleWeeklyTasksViewModel(state: RescheduleWeeklyTasksState, sink: (Any?) -> Unit) = RescheduleWeeklyTasksViewModel(
    checklistRows = state.checklists.map { checklist ->
        val expanded = state.expandedChecklists.contains(checklist.id)
        RescheduleWeeklyTasksViewModel.ChecklistRow(
            name = checklist.name,
            expanded = expanded,
            taskRows = if (!expanded) listOf() else state.tasksByChecklist[checklist.id].orEmpty().map { task ->
                val taskExpanded = state.expandedTasks.contains(task.id)
                RescheduleWeeklyTasksViewModel.TaskRow(
                    name = task.name,
                    expanded = taskExpanded,
                    recurrences = if (!taskExpanded) listOf() else state.recurrencesByTask[task.id].orEmpty().map {
                        RescheduleWeeklyTasksViewModel.TaskRow.Recurrence(
                            days = recurrenceDaysText(recurrenceDays(it.recurrence.cronExpression)),
                            sessions = it.sessions.joinToString(", ") { session -> session.title },
                            editRecurrenceEvent = RescheduleTasksEvent.TaskRecurrenceDaysClicked(it),
                        )
                    },
                    toggleEvent = RescheduleTasksEvent.ToggledTask(task.id),
                )
            },
            toggleEvent = RescheduleTasksEvent.ToggledChecklist(checklist.id),
        )
    },
    showEmptyList = state.checklists.isEmpty(),
    sink = sink,
)

/**
 * Always seven items, Sunday to Saturday, with unselected days shown grey.
 */
fun editTaskRecurrenceViewModel(state: RescheduleWeeklyTasksState, sink: (Any?) -> Unit) = EditTaskRecurrenceViewModel(
    days = (1..7).map { day ->
        EditTaskRecurrenceViewModel.DayOfWeekItem(
            title = DAY_NAMES[day - 1].lowercase().replaceFirstChar(Char::uppercase),
            isSelected = state.editedDays.contains(day),
            isColorGrey = !state.editedDays.contains(day),
            checkChangedEvent = EditTaskRecurrenceEvent.DayOfWeekToggled(day),
        )
    },
    sink = sink,
)

/**
 * The weekly tasks: checklists that open onto their recurring tasks, which open onto the days and
 * sessions they recur on; tapping the days edits them.
 */
val RescheduleWeeklyTasksFlow: Flow<String, RescheduleWeeklyTasksState, Any?, Unit, ModalContainerScreen> = Flow(
    initialState = ::loadWeeklyTasks,
    stepper = ::rescheduleWeeklyTasksStepper,
    feedbacks = listOf(),
    render = { state, context ->
        ModalContainerScreen(
            rescheduleWeeklyTasksViewModel(state, context.sink),
            state.editedRecurrence?.let { ViewModal(editTaskRecurrenceViewModel(state, context.sink)) }
        )
    }
)
