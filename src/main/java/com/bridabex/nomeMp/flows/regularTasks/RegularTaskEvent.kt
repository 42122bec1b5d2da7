/*
 * Events that regularTasksStepper turns into new list states; those carrying a key name a task by
 * its key, not its database id.
 */
package com.bridabex.nomeMp.flows.regularTasks

/**
 * What the user does on the regular tasks list.
 */
sealed class RegularTaskEvent {
    object EditClicked : RegularTaskEvent()

    object SaveClicked : RegularTaskEvent()

    object SelectAllClicked : RegularTaskEvent()

    /**
     * False also clears the search text.
     */
    data class SearchChanged(val isSearching: Boolean) : RegularTaskEvent()

    data class SearchRegularTask(val text: String) : RegularTaskEvent()

    data class TaskEnabledToggled(val taskKey: String) : RegularTaskEvent()

    data class TaskSelected(val taskKey: String) : RegularTaskEvent()

    object TaskDetailsDismissed : RegularTaskEvent()
}
