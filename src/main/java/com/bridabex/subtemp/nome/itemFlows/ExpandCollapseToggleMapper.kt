/*
 * Turns each expand/collapse toggle click, which arrives as Unit, into the
 * ExpandCollapseAllToggled event through one shared instance.
 */
package com.bridabex.subtemp.nome.itemFlows

import com.bridabex.nomeMp.flows.ingredients.ItemsEvent
import io.reactivex.functions.Function

class ExpandCollapseToggleMapper : Function<Unit, ItemsEvent> {
    override fun apply(unit: Unit): ItemsEvent {
        return ItemsEvent.ExpandCollapseAllToggled
    }

    companion object {
        val instance = ExpandCollapseToggleMapper()
    }
}
