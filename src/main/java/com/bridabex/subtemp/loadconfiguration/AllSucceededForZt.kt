/*
 * Reduces the ZT load results to true only when every flag is false, and to true for an empty
 * list.
 */
package com.bridabex.subtemp.loadconfiguration

import io.reactivex.functions.Function

object AllSucceededForZt : Function<List<Boolean>, Boolean> {
    override fun apply(results: List<Boolean>): Boolean {
        return results.all {
            !it
        }
    }
}
