/*
 * Defines a modal flow that lets the user pick one item from a sectioned list with optional
 * search. start builds the state from the input rows with search off, each event goes through
 * stepper, and every new state is shown by a PickAnItemViewModel that sends events back through
 * the context sink. Picking or cancelling ends the flow with an output; other events only replace
 * the state.
 */
package com.bridabex.subtemp.fragment.pickanitemflow

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith
import com.sysalor.flow.core.invoke
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ViewModal

val PickAnItemFlow: Flow<PickAnItemInput, PickAnItemState, PickAnItemEvent, PickAnItemOutput, Modal> = Flow(
    start = {
        PickAnItemState(
            data = it.data,
            isSearching = false,
            searchText = ""
        )
    },
    stepFun = ::stepper,
    bindings = listOf(),
    viewForState = { state, context ->
        ViewModal(
            PickAnItemViewModel(
                state = state,
                sink = context.sink
            )
        )
    }
)

fun stepper(
    state: PickAnItemState,
    event: PickAnItemEvent
): Step<PickAnItemState, PickAnItemOutput> {
    // Typing any text collapses every section, and clearing it to empty expands them all again.
    return when(event) {
        is PickAnItemEvent.Cancel -> endFlowWith(PickAnItemOutput.PickAnItemAborted)
        is PickAnItemEvent.ItemPicked -> endFlowWith(
            PickAnItemOutput.PickAnItemDone(event.itemPicked)
        )
        is PickAnItemEvent.SearchTextChanged -> advance(
                                                    state.copy(
                                                        data = state.data.expandCollapseAll(
                                                                event.searchText.isEmpty()
                                                            ),
                                                        searchText = event.searchText
                                                    )
                                                )
        is PickAnItemEvent.SearchStateChanged -> {
            // Leaving search clears the text and keeps the rows as they are; entering it keeps any
            // earlier text and expands every section.
            val searchText = if (event.isSearching) state.searchText else ""
            advance(
                state.copy(
                    data = if (!event.isSearching) state.data else
                                state.data.expandCollapseAll(true),
                    isSearching = event.isSearching,
                    searchText = searchText
                )
            )
        }
        is PickAnItemEvent.Toggle ->
            advance(state.copy(data = state.data.toggleSection(event.sectionKey)))
    }
}

/**
 * Applies the row-level toggle to each top-level row, so sibling sections sharing a key are all
 * flipped.
 */
fun <ItemT> List<ItemRowType<ItemT>>.toggleSection(sectionKey: String): List<ItemRowType<ItemT>> {
    return this.map {
        it.toggleSection(sectionKey)
    }
}

fun <ItemT> List<ItemRowType<ItemT>>.expandCollapseAll(expanded: Boolean): List<ItemRowType<ItemT>> {
    return this.map { it.expandCollapseAll(expanded) }
}

// Matching rows, with every remaining section expanded
fun <ItemT> List<ItemRowType<ItemT>>.filterItems(
    predicate: (ItemT) -> Boolean
): List<ItemRowType<ItemT>> {
    // For rows [Section A{x, y}, Item z] and a predicate matching only y, the result is [Section
    // A{y}] with A expanded.
    return this.mapNotNull { it.filter(predicate)?.expandCollapseAll(true) }
}
