package com.bridabex.nomeMp.flows.ingredients

import com.sysalor.flow.core.Sink

/**
 * The items list: category sections with their items, the edit mode in which items are enabled
 * or disabled, and the search field.
 */
data class ItemsViewModel(
    val rows: List<RowType>,
    val editButtonVisible: Boolean,
    val hideExpandCollapseAll: Boolean,
    val isEditing: Boolean,
    val searchText: String,
    val isSearchCancelButtonVisible: Boolean,
    val isExpandedAll: Boolean,
    val sink: Sink<ItemsEvent>,
) {
    sealed class RowType {
        data class Section(
            val categoryName: String,
            val expanded: Boolean,
            val level: Int,
            val toggleEvent: ItemsEvent,
        ) : RowType()

        data class Item(
            val itemId: String,
            val itemConfigurationScreenType: ItemConfigurationScreenType,
            val title: String,
            val subtitle: String,
            val level: Int,
            val imageName: String,
            val isEnabled: Boolean,
            val isEditing: Boolean,
            val checkChangedEvent: ItemsEvent,
        ) : RowType()
    }
}
