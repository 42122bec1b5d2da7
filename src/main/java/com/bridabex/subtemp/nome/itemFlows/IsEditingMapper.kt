/*
 * Extracts the isEditing flag from an ItemsViewModel, which ItemsLayout uses to switch the action
 * bar into editing mode.
 */
package com.bridabex.subtemp.nome.itemFlows

import com.bridabex.nomeMp.flows.ingredients.ItemsViewModel
import io.reactivex.functions.Function

class IsEditingMapper : Function<ItemsViewModel, Boolean> {
    override fun apply(p0: ItemsViewModel): Boolean {
        return p0.isEditing
    }

    companion object {
        val instance = IsEditingMapper()
    }
}
