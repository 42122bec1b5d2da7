package com.bridabex.nomeMp.flows.users

/**
 * A screen with a search field: the text typed so far and whether its cancel button shows.
 */
interface SearchableViewModel {
    val searchText: String

    val isSearchCancelButtonVisible: Boolean
}
