/*
 * Models a tree of rows: sections hold nested rows plus an expanded flag and a level, and items
 * wrap one value. Each operation builds a new tree with copy, so callers must keep the result;
 * filter drops sections left empty and toggleSection flips the sections with a given key.
 */
package com.bridabex.subtemp.fragment.pickanitemflow

sealed class ItemRowType<ItemT> {
    data class Section<ItemTs>(
            val sectionKey: String,
            val sectionName: String,
            val items: List<ItemRowType<ItemTs>>,
            val expanded: Boolean,
            val level: Int
    ) : ItemRowType<ItemTs>()

    data class Item<ItemTs>(
            val item: ItemTs
    ) : ItemRowType<ItemTs>()

    /**
     * Returns null when nothing under this row matches; nested sections that survive come back
     * expanded, while this section keeps its own flag.
     */
    fun filter(predicate: (ItemT) -> Boolean): ItemRowType<ItemT>? {
        return when (this) {
            is Section -> {
                // A section without any matching rows is dropped
                val filtered = items.filterItems(predicate)
                if (filtered.isEmpty()) null else copy(items = filtered)
            }
            is Item -> if (predicate(item)) this else null
        }
    }

    fun toggleSection(sectionKey: String): ItemRowType<ItemT> {
        return when (this) {
            is Item -> this
            is Section -> {
                // A matching section is flipped without descending into it, so a nested section
                // with the same key stays as it was.
                if (this.sectionKey == sectionKey) {
                    copy(expanded = !expanded)
                } else {
                    copy(
                            items = items.map { it.toggleSection(sectionKey) })
                }
            }
        }
    }

    fun expandCollapseAll(expanded: Boolean): ItemRowType<ItemT> {
        return when(this) {
            is Item -> this
            is Section ->  copy(
                            expanded = expanded,
                            items = items.map { it.expandCollapseAll(expanded) }
                        )
        }
    }
}
