@file:JvmName("ObservableExtensionsKt")

package com.bridabex.subtemp.rxfeedback

import android.util.Log
import io.reactivex.Observable

/** Maps each element and passes the result on only when it changed. */
fun <T, R> Observable<T>.mapDistinct(transform: (T) -> R): Observable<R> =
    map(transform).distinctUntilChanged()

/** Maps each element and drops those that map to null. */
fun <T, R : Any> Observable<T>.mapNotNull(transform: (T) -> R?): Observable<R> =
    flatMap { element -> transform(element)?.let { Observable.just(it) } ?: Observable.empty() }

/** Unit when true, null when false: a query that is on only while the condition holds. */
val Boolean.toUnitWhenTrue: Unit?
    get() = if (this) Unit else null

/** Logs what passes through this stream under [tag]. */
fun <T> Observable<T>.debug(tag: String): Observable<T> =
    doOnSubscribe { Log.d(tag, "subscribed") }
        .doOnNext { Log.d(tag, "next: $it") }
        .doOnError { Log.d(tag, "error: $it") }
        .doOnComplete { Log.d(tag, "completed") }
        .doOnDispose { Log.d(tag, "disposed") }
