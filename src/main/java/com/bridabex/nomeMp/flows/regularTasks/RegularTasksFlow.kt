/*
 * Lists a store's regular tasks from the shared database, lets the user mark them enabled or
 * disabled in an edit mode, and shows one task's details in a modal. The state starts from
 * loadRegularTasks, and each RegularTaskEvent goes through regularTasksStepper, which on save
 * writes through saveRegularTasks and reloads the list. While editing, selectedKeys is the working
 * copy of the enabled flags and the stored tasks stay untouched until SaveClicked; render reads
 * each checkbox from selectedKeys then and from the task otherwise. Search filters only at render
 * time, so the state keeps the full list.
 */
package com.bridabex.nomeMp.flows.regularTasks

import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.nomeMp.flows.taskDetails.TaskDetailsFlow
import com.bridabex.nomeMp.flows.taskDetails.TaskDetailsInput
import com.bridabex.nomeMp.utils.Dependencies
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.advance
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.sysalor.flow.ui.core.modals.ViewModal

/**
 * The store's tasks; while editing, the keys of the tasks the user has marked enabled.
 */
data class RegularTasksState(
    val input: RegularTaskInput,
    val tasks: List<TaskMeta>,
    val isEditing: Boolean = false,
    val selectedKeys: Set<String> = setOf(),
    val isSearching: Boolean = false,
    val searchText: String = "",
    val taskDetailsKey: String? = null,
)

/**
 * Tasks marked removed are dropped and the rest are ordered by name ignoring case, so "apple"
 * comes before "Banana".
 */
fun loadRegularTasks(storeNumber: String): List<TaskMeta> =
    getDatabase().taskMetaQueries.selectAll(storeNumber).executeAsList()
        .filter { !it.isRemoved }
        .sortedBy { it.name.lowercase() }

/**
 * Stores each task as enabled when its key is selected, disabled otherwise, and asks for the store
 * settings to be saved when anything changed.
 */
fun saveRegularTasks(state: RegularTasksState): List<TaskMeta> {
    val queries = getDatabase().taskMetaQueries
    // A task has changed when its stored flag differs from its selection, for example enabled but
    // unselected, or disabled but selected; flipping the stored flag makes it match.
    val changed = state.tasks.filter { it.isEnabled != state.selectedKeys.contains(it.key) }
    changed.forEach { queries.updateEnabled(!it.isEnabled, it.id) }
    // Settings are only flagged for saving when at least one row was written.
    if (changed.isNotEmpty()) {
        Dependencies.saveStoreSettingsNeeded("Regular tasks enabled or disabled")
    }
    // The list is read again so the state shows the stored flags.
    return loadRegularTasks(state.input.storeNumber)
}

fun regularTasksStepper(state: RegularTasksState, event: RegularTaskEvent) = advance(
    when (event) {
        // Editing starts from the stored flags, so a save with no toggles writes nothing.
        RegularTaskEvent.EditClicked ->
            state.copy(isEditing = true, selectedKeys = state.tasks.filter { it.isEnabled }.map { it.key }.toSet())
        // Selects every task, including those hidden by the search filter.
        RegularTaskEvent.SelectAllClicked -> state.copy(selectedKeys = state.tasks.map { it.key }.toSet())
        is RegularTaskEvent.TaskEnabledToggled ->
            if (state.selectedKeys.contains(event.taskKey)) state.copy(selectedKeys = state.selectedKeys - event.taskKey)
            else state.copy(selectedKeys = state.selectedKeys + event.taskKey)
        // selectedKeys is cleared because outside edit mode each row reads the task's own flag.
        RegularTaskEvent.SaveClicked -> state.copy(isEditing = false, tasks = saveRegularTasks(state), selectedKeys = setOf())
        is RegularTaskEvent.SearchChanged ->
            if (event.isSearching) state.copy(isSearching = true) else state.copy(isSearching = false, searchText = "")
        is RegularTaskEvent.SearchRegularTask -> state.copy(searchText = event.text)
        is RegularTaskEvent.TaskSelected -> state.copy(taskDetailsKey = event.taskKey)
        RegularTaskEvent.TaskDetailsDismissed -> state.copy(taskDetailsKey = null)
    }
)

/**
 * The regular tasks list: a search field, and an edit mode in which tasks are marked enabled or
 * disabled and saved. A task tapped outside the edit mode shows its details.
 */
val RegularTasksFlow: Flow<RegularTaskInput, RegularTasksState, RegularTaskEvent, Unit, ModalContainerScreen> = Flow(
    initialState = { input -> RegularTasksState(input, loadRegularTasks(input.storeNumber)) },
    stepper = ::regularTasksStepper,
    feedbacks = listOf(),
    render = { state, context ->
        val rows = state.tasks
            .filter { state.searchText.isEmpty() || it.name.contains(state.searchText, ignoreCase = true) }
            .map { task ->
                RegularTasksViewModel.Row(
                    taskKey = task.key,
                    title = task.name,
                    subtitle = state.input.taskDescriptionByWorkflowKey[task.workflowId.key] ?: "",
                    isEnabled = if (state.isEditing) state.selectedKeys.contains(task.key) else task.isEnabled,
                    isEditing = state.isEditing,
                    checkChangedEvent = RegularTaskEvent.TaskEnabledToggled(task.key),
                    selectEvent = RegularTaskEvent.TaskSelected(task.key),
                )
            }
        val screen = RegularTasksViewModel(
            regularTasksRows = rows,
            editButtonVisible = state.input.isEditable && !state.isEditing,
            isEditing = state.isEditing,
            searchText = state.searchText,
            isSearchCancelButtonVisible = state.isSearching,
            sink = context.sink,
        )
        val details = state.taskDetailsKey?.let { key ->
            ViewModal(context.renderChild(TaskDetailsInput(state.input.storeNumber, key), TaskDetailsFlow) {
                // Closing the details child sends TaskDetailsDismissed, which clears
                // taskDetailsKey and so removes the modal.
                context.sendEvent(RegularTaskEvent.TaskDetailsDismissed)
            })
        }
        ModalContainerScreen(screen, details)
    }
)
