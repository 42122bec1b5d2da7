/*
 * Lists the inputs itemsStepper handles: section toggles, edit-mode clicks, search changes and
 * reloads, each turned into a new ItemsState.
 */
package com.bridabex.nomeMp.flows.ingredients

/**
 * What the user does on the items list.
 */
sealed class ItemsEvent {
    object ExpandCollapseAllToggled : ItemsEvent()

    data class SearchStateChanged(val isSearching: Boolean) : ItemsEvent()

    object EditClicked : ItemsEvent()

    object DoneEditingClicked : ItemsEvent()

    object SelectAllClicked : ItemsEvent()

    object RefreshData : ItemsEvent()

    data class SearchTextChanged(val text: String) : ItemsEvent()

    data class SectionToggled(val categoryName: String) : ItemsEvent()

    data class ItemEnabledToggled(val itemId: String) : ItemsEvent()

    /**
     * Sent by the loading feedback, not by the user; it replaces the items and clears loadQuery.
     */
    data class DataLoaded(val items: List<ConfigurationItem>) : ItemsEvent()
}
