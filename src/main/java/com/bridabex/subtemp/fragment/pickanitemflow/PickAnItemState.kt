/*
 * Current rows, plus whether search is on and its text.
 */
package com.bridabex.subtemp.fragment.pickanitemflow

data class PickAnItemState(
    val data: List<ItemRowType<TempItem>>,
    val isSearching: Boolean,
    val searchText: String
)
