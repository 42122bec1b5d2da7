/*
 * Extracts the editButtonVisible flag from an ItemsViewModel, as one shared stateless mapper for
 * state streams.
 */
package com.bridabex.subtemp.nome.itemFlows

import com.bridabex.nomeMp.flows.ingredients.ItemsViewModel
import io.reactivex.functions.Function

class EditButtonVisibleMapper : Function<ItemsViewModel, Boolean> {
    override fun apply(p0: ItemsViewModel): Boolean {
        return p0.editButtonVisible
    }

    companion object {
        val instance = EditButtonVisibleMapper()
    }
}
