/*
 * Gives coroutines a scope on the main dispatcher, all parented by one Job.
 */
package com.bridabex.nomeMp.utils.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class MainScope : CoroutineScope {
    private val dispatcher: CoroutineDispatcher = mainDispatcher()
    private val job = Job()

    /**
     * Rebuilt on each read from the same two fields.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcher + job
}
