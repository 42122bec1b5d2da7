@file:JvmName("FeedbacksKt")

package com.bridabex.subtemp.rxfeedback

import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx2.rxSingle
import org.notests.rxfeedback.Feedback
import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.react

/** A react whose query gives null instead of None when there is nothing to do. */
fun <State : Any, Query : Any, Event : Any> reactNullable(
    query: (State) -> Query?,
    effects: (Query) -> Observable<Event>
): Feedback<State, Event> =
    react({ state: State -> query(state)?.let { Optional.Some(it) } ?: Optional.None() }, effects)

/** The values of the elements for which [select] gives some. */
fun <T, R : Any> Observable<T>.collectData(select: (T) -> Optional<R>): Observable<R> =
    flatMap { element ->
        when (val selected = select(element)) {
            is Optional.Some -> Observable.just(selected.data)
            is Optional.None -> Observable.empty()
        }
    }

/** The values of the elements that are some. */
fun <R : Any> Observable<Optional<R>>.collectData(): Observable<R> = collectData { it }

/** The result of [block], run in [scope], as a one-element Observable. */
fun <T : Any> rxObservable(scope: CoroutineScope, block: suspend () -> T): Observable<T> =
    rxSingle(scope.coroutineContext.minusKey(Job)) { block() }.toObservable()

/** A function that answers through a callback, as one that answers with a one-element Observable. */
fun <A, B, R> toObservable(function: (A, B, (R) -> Unit) -> Unit): (A, B) -> Observable<R> =
    { a, b -> Observable.create { emitter -> function(a, b) { emitter.onNext(it!!); emitter.onComplete() } } }

@JvmName("toObservableOf")
fun <A, B, R> ((A, B, (R) -> Unit) -> Unit).toObservable(): (A, B) -> Observable<R> = toObservable(this)

fun <A, B, C, D, F, G, R> toObservable(
    function: (A, B, C, D, F, G, (R) -> Unit) -> Unit
): (A, B, C, D, F, G) -> Observable<R> =
    { a, b, c, d, f, g ->
        Observable.create { emitter -> function(a, b, c, d, f, g) { emitter.onNext(it!!); emitter.onComplete() } }
    }
