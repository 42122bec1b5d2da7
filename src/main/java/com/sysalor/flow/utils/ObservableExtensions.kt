package com.sysalor.flow.utils

import io.reactivex.Observable

/**
 * Maps each element and drops those that map to null.
 */
fun <T, R : Any> Observable<T>.mapNotNull(transform: (T) -> R?): Observable<R> =
    flatMap { element -> transform(element)?.let { Observable.just(it) } ?: Observable.empty() }
