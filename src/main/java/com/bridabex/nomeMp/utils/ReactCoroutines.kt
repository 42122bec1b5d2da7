/*
 * Sealed pairing of a state-to-query function with effects that turn a query into events, either
 * as a coroutine Flow or a single suspend call.
 */
package com.bridabex.nomeMp.utils

sealed class ReactCoroutines<StateT : Any, QueryT : Any, EventT : Any> {
    class Flow<StateT : Any, QueryT : Any, EventT : Any> protected constructor() : ReactCoroutines<StateT, QueryT, EventT>() {
        var query: ((StateT) -> QueryT)? = null
            private set

        var effects: ((QueryT) -> kotlinx.coroutines.flow.Flow<EventT>)? = null
            private set
    }

    class Suspend<StateT : Any, QueryT : Any, EventT : Any>(
        val query: (StateT) -> QueryT,
        val effects: suspend (QueryT) -> EventT
    ) : ReactCoroutines<StateT, QueryT, EventT>()
}
