/*
 * Extracts the row list from an ItemsViewModel, which ItemsLayout hands whole to its adapter.
 */
package com.bridabex.subtemp.nome.itemFlows

import com.bridabex.nomeMp.flows.ingredients.ItemsViewModel
import io.reactivex.functions.Function

class RowsMapper : Function<ItemsViewModel, List<ItemsViewModel.RowType>> {
    override fun apply(p0: ItemsViewModel): List<ItemsViewModel.RowType> {
        return p0.rows
    }

    companion object {
        val instance = RowsMapper()
    }
}
