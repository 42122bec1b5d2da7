/*
 * Maps any Boolean, whatever its value, to SearchStateChanged(true); ItemsLayout filters the
 * stream down to focus gains before this mapping.
 */
package com.bridabex.subtemp.nome.itemFlows

import com.bridabex.nomeMp.flows.ingredients.ItemsEvent
import io.reactivex.functions.Function

class FocusToSearchMapper : Function<Boolean, ItemsEvent> {
    override fun apply(p0: Boolean): ItemsEvent {
        return ItemsEvent.SearchStateChanged(true)
    }

    companion object {
        val instance = FocusToSearchMapper()
    }
}
