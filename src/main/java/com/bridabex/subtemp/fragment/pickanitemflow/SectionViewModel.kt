/*
 * Pairs one section value with the items listed under it.
 */
package com.bridabex.subtemp.fragment.pickanitemflow

data class SectionViewModel<SectionT, ItemT>(
    val section: SectionT,
    val items: List<ItemT>
)
