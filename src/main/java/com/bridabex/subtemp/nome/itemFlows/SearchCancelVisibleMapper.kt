/*
 * Extracts whether the search cancel button shows; ItemsLayout maps true to VISIBLE and false to
 * GONE.
 */
package com.bridabex.subtemp.nome.itemFlows

import com.bridabex.nomeMp.flows.ingredients.ItemsViewModel
import io.reactivex.functions.Function

class SearchCancelVisibleMapper : Function<ItemsViewModel, Boolean> {
    override fun apply(p0: ItemsViewModel): Boolean {
        return p0.isSearchCancelButtonVisible
    }

    companion object {
        val instance = SearchCancelVisibleMapper()
    }
}
