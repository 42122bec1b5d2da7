package com.bridabex.nomeMp.flows.taskDetails

import com.bridabex.nomeMp.db.getDatabase
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.endFlow

/**
 * The task whose details are shown.
 */
data class TaskDetailsInput(
    val storeNumber: String,
    val taskKey: String,
)

/**
 * The checklist the task belongs to and the checklist section it sits in; empty when it sits in
 * none.
 */
data class TaskDetailsState(
    val checklistName: String,
    val checklistSectionName: String,
)

fun taskDetailsInitialState(input: TaskDetailsInput): TaskDetailsState {
    val database = getDatabase()
    val task = database.taskMetaQueries.selectByKeys(input.storeNumber, listOf(input.taskKey)).executeAsOneOrNull()
        ?: return TaskDetailsState("", "")
    val checklist = database.checklistQueries.selectById(listOf(task.checkListId)).executeAsOneOrNull()
    val sectionId = database.sectionTaskMetaQueries.selectAll().executeAsList()
        .firstOrNull { it.taskMetaId == task.id }?.checklistSectionId
    val section = database.sectionQueries.selectAll(input.storeNumber).executeAsList().firstOrNull { it.id == sectionId }
    return TaskDetailsState(checklist?.name ?: "", section?.name ?: "")
}

/**
 * Shows a task's checklist and section until the user dismisses it.
 */
val TaskDetailsFlow: Flow<TaskDetailsInput, TaskDetailsState, TaskDetailsViewModel.Event, Unit, TaskDetailsViewModel> = Flow(
    initialState = ::taskDetailsInitialState,
    stepper = { _, event ->
        when (event) {
            TaskDetailsViewModel.Event.Dismissed -> endFlow()
        }
    },
    feedbacks = listOf(),
    render = { state, context ->
        TaskDetailsViewModel(state.checklistName, state.checklistSectionName, context.sink)
    }
)
