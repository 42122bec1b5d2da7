/*
 * Passes only true values, which keeps focus gains and drops focus losses.
 */
package com.bridabex.subtemp.nome.itemFlows

import io.reactivex.functions.Predicate

class FocusedPredicate : Predicate<Boolean> {
    override fun test(p0: Boolean): Boolean {
        return p0
    }

    companion object {
        val instance = FocusedPredicate()
    }
}
