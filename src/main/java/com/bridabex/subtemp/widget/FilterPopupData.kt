package com.bridabex.subtemp.widget

/**
 * One choice of a [FilterPopup]: its title, whether it is the chosen one, and the event that
 * choosing it sends.
 */
data class FilterData<Event>(
    val title: String,
    val selected: Boolean,
    val event: Event
)
