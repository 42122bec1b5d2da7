package com.bridabex.subtemp.utilities

import io.reactivex.Observable

import org.notests.rxfeedback.ObservableSchedulerContext
import org.notests.rxfeedback.Optional
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asSignal
import org.notests.sharedsequence.empty

/**
 * Some(value), or None for null.
 */
val <T> T?.asOptional: Optional<T>
    get() = if (this != null) Optional.Some(this) else Optional.None()

/**
 * The value of Some, or null for None.
 */
val <T> Optional<T>.valueOrNull: T?
    get() = when (this) {
        is Optional.Some -> data
        else -> null
    }

/**
 * A feedback loop like react, whose effects also get the system's state: while the query gives
 * Some, the effects of its latest value run (a new value replaces the running effects); None
 * stops them.
 */
fun <State, Query, Event> customFeedback(
    query: (State) -> Optional<Query>,
    effects: (Query, ObservableSchedulerContext<State>) -> Observable<Event>
): (ObservableSchedulerContext<State>) -> Observable<Event> = { state ->
    state.source
        .map(query)
        .distinctUntilChanged()
        .switchMap { queried ->
            when (queried) {
                is Optional.Some -> effects(queried.data, state).observeOn(state.scheduler)
                else -> Observable.empty()
            }
        }
}

/**
 * As a Signal that logs an error and then ends instead of passing it on.
 */
fun <T> Observable<T>.asSignalLogFailure(): Signal<T> =
    doOnError { ZYLog.error("Signal failed", it) }.asSignal(Signal.empty())
