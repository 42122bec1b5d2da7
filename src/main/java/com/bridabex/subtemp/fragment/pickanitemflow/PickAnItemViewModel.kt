/*
 * Wraps a picking state and an event sink, and flattens the state's nested rows into sections with
 * their items. getRows picks the full or search-filtered rows, then recurses from no parent
 * section.
 */
package com.bridabex.subtemp.fragment.pickanitemflow

data class PickAnItemViewModel(
    val state: PickAnItemState,
    val sink: (PickAnItemEvent) -> Unit
) {
    val searchText: String = state.searchText

    // Flattens the nested rows into sections: the loose items of a level go under the parent section,
    // and nested sections are added after their (empty) header section.
    private fun toSectionsViewModel(
        data: List<ItemRowType<TempItem>>,
        parentSection: ItemRowType.Section<TempItem>?
    ): List<SectionViewModel<ItemRowType.Section<TempItem>, TempItem>> {
        val items: List<TempItem> = data.filter { it is ItemRowType.Item<TempItem> }
            .map { (it as ItemRowType.Item<TempItem>).item }
        // At the top level parentSection is null, so loose items there yield no section; the !!
        // below holds because this check passed.
        val currentSection = items.takeIf {
            it.isNotEmpty() && parentSection != null && parentSection.expanded
        }?.let {
            listOf(SectionViewModel(parentSection!!, items))
        } ?: emptyList()
        val restSections = data.filter { it !is ItemRowType.Item }
            .map { it as ItemRowType.Section<TempItem> }
        val restSessionsConverted = restSections
            .flatMap { section ->
                val all = section.items.all { it is ItemRowType.Item }
                if (!section.expanded) {
                    listOf(SectionViewModel(section, emptyList<TempItem>()))
                } else if (all) {
                    listOf(SectionViewModel(section, section.items.map { item -> (item as ItemRowType.Item<TempItem>).item }))
                } else {
                    // Example: expanded A holding item x and expanded B with item y gives A with
                    // none, A with x, then B with y.
                    listOf(SectionViewModel(section, emptyList<TempItem>())) + toSectionsViewModel(section.items, section)
                }
            }
        return currentSection + restSessionsConverted
    }
    fun getRows(): List<SectionViewModel<ItemRowType.Section<TempItem>, TempItem>> {
        // Filtering only happens when the search text is non-empty; otherwise every row goes
        // through unfiltered.
        return if (state.isSearching && state.searchText.isNotEmpty()) {
            val filtered = state.data.filterItems {
                searchText.isEmpty() || it.itemName.contains(searchText, true) || it.taskName.contains(searchText, true)
            }
            toSectionsViewModel(filtered, null)
        } else {
            toSectionsViewModel(state.data, null)
        }
    }
    val isSearching: Boolean
        get() = state.isSearching
}
