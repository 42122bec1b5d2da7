package com.bridabex.nomeMp.utils

/**
 * Pairs a state query with callback-based effects.
 */
class ReactFeedbackCallback<StateT : Any, QueryT : Any, EventT : Any>(
    val query: (StateT) -> QueryT?,
    val effects: (QueryT, (EventT) -> Unit) -> Unit
)
