/*
 * Starting tree of item and section rows for picking an item.
 */
package com.bridabex.subtemp.fragment.pickanitemflow

data class PickAnItemInput(
    val data: List<ItemRowType<TempItem>>
) {
    companion object
}
