/*
 * Lists the user actions fed to the picking flow's stepper: cancel, pick an item, toggle a section
 * by key, and changes to search mode or search text.
 */
package com.bridabex.subtemp.fragment.pickanitemflow

sealed class PickAnItemEvent {
    object Cancel: PickAnItemEvent()
    data class ItemPicked(
        val itemPicked: TempItem
    ): PickAnItemEvent()
    data class Toggle(
        val sectionKey: String
    ): PickAnItemEvent()

    data class SearchStateChanged(
        val isSearching: Boolean): PickAnItemEvent()
    data class SearchTextChanged(
        val searchText: String): PickAnItemEvent()
}
