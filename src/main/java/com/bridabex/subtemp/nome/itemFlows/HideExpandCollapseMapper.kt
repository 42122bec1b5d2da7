/*
 * Reads the hideExpandCollapseAll flag from an ItemsViewModel; when it is true, ItemsLayout hides
 * the expand/collapse container.
 */
package com.bridabex.subtemp.nome.itemFlows

import com.bridabex.nomeMp.flows.ingredients.ItemsViewModel
import io.reactivex.functions.Function

class HideExpandCollapseMapper : Function<ItemsViewModel, Boolean> {
    override fun apply(p0: ItemsViewModel): Boolean {
        return p0.hideExpandCollapseAll
    }

    companion object {
        val instance = HideExpandCollapseMapper()
    }
}
