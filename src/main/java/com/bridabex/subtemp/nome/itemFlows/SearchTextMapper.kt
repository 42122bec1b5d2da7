/*
 * Extracts the search text from an ItemsViewModel; ItemsLayout writes it into the search field
 * when it changes.
 */
package com.bridabex.subtemp.nome.itemFlows

import com.bridabex.nomeMp.flows.ingredients.ItemsViewModel
import io.reactivex.functions.Function

class SearchTextMapper : Function<ItemsViewModel, String> {
    override fun apply(p0: ItemsViewModel): String {
        return p0.searchText
    }

    companion object {
        val instance = SearchTextMapper()
    }
}
