package com.sysalor.flow.core

import com.sysalor.flow.utils.Optional
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * What a UI binding gives back: the subscriptions that draw the state, and the event streams of
 * its controls.
 */
class Bindings<E>(
    val subscriptions: List<Disposable>,
    val events: List<Observable<out E>>
)

/**
 * A feedback loop from a binding: [block] gets the state stream; its subscriptions live as long as
 * the loop's events are subscribed.
 */
fun <S, E> bind(block: (Observable<S>) -> Bindings<E>): Feedback<S, E> = { context ->
    Observable.using(
        { block(context.source) },
        { bindings -> Observable.merge(bindings.events) },
        { bindings -> CompositeDisposable(bindings.subscriptions).dispose() }
    )
}

/**
 * A feedback loop that runs [effects] for each distinct non-null [query] of the state; a new query
 * (or null) stops the effects of the previous one.
 */
fun <S, Q : Any, E> react(query: (S) -> Q?, effects: (Q) -> Observable<E>): Feedback<S, E> = { context ->
    context.source
        .map { state -> query(state)?.let { Optional.Some(it) } ?: Optional.None() }
        .distinctUntilChanged()
        .switchMap { q ->
            when (q) {
                is Optional.Some -> effects(q.value).observeOn(context.scheduler)
                is Optional.None -> Observable.empty()
            }
        }
}

/**
 * [react] with the names predicate (the query; null: nothing to do) and action (the effects).
 */
@JvmName("reactPredicate")
fun <S, Q : Any, E> react(predicate: (S) -> Q?, action: (Q) -> Observable<out E>): Feedback<S, E> =
    react(query = predicate, effects = { q: Q -> action(q).map { it as E } })

/**
 * [react] for the feedbacks of a flow with output [O]: [upstream] runs for each distinct non-null
 * [key] of the state, and a new key (or null) stops the previous one's.
 */
@JvmName("reactKey")
fun <S, O, E, K : Any> react(key: (S) -> K?, upstream: (K) -> Observable<out E>): Feedback<S, E> =
    react(query = key, effects = { k: K -> upstream(k).map { it as E } })
