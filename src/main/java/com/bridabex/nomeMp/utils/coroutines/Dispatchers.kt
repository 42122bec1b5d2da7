/*
 * Supplies the main-thread coroutine dispatcher through one shared function.
 */
package com.bridabex.nomeMp.utils.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

fun mainDispatcher(): CoroutineDispatcher {
    return Dispatchers.Main
}
