/*
 * Reduces the POS load results to true only when every flag is false; an empty list also gives
 * true.
 */
package com.bridabex.subtemp.loadconfiguration

import io.reactivex.functions.Function

object AllSucceededForSubwayPOS : Function<List<Boolean>, Boolean> {
    override fun apply(results: List<Boolean>): Boolean {
        return results.all {
            !it
        }
    }
}
