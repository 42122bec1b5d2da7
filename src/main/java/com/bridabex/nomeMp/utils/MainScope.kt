/*
 * Gives a coroutine scope on the main dispatcher whose coroutines all share one Job held per
 * instance.
 */
package com.bridabex.nomeMp.utils

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class MainScope : CoroutineScope {

    private val dispatcher = mainDispatcher()

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = dispatcher + job
}
