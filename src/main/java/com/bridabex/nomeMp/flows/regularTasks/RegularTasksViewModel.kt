package com.bridabex.nomeMp.flows.regularTasks

import com.sysalor.flow.core.Sink

/**
 * The regular tasks list, its edit mode and its search field.
 */
data class RegularTasksViewModel(
    val regularTasksRows: List<Row>,
    val editButtonVisible: Boolean,
    val isEditing: Boolean,
    val searchText: String,
    val isSearchCancelButtonVisible: Boolean,
    val sink: Sink<RegularTaskEvent>,
) {
    /**
     * One task: its name, its workflow's description, whether it is enabled, the event that
     * toggles it while editing and the one that opens its details otherwise.
     */
    data class Row(
        val taskKey: String,
        val title: String,
        val subtitle: String,
        val isEnabled: Boolean,
        val isEditing: Boolean,
        val checkChangedEvent: RegularTaskEvent,
        val selectEvent: RegularTaskEvent,
    )
}
