package com.bridabex.subtemp.utilities

import android.view.View
import android.widget.TextView

import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.Observable

/**
 * Each tap on the view, turned into an event.
 */
fun <E> View.watchClicks(event: (Unit) -> E): Observable<E> = clicks().map { event(it) }

/**
 * Each change of the text by the user or by code (not the text already there), turned into an
 * event.
 */
fun <E> TextView.watchChanges(event: (String) -> E): Observable<E> =
    textChanges().skipInitialValue().map { event(it.toString()) }

/**
 * The non-null values only.
 */
fun <T : Any> Observable<T?>.collectNotNull(): Observable<T> =
    flatMap { value -> if (value != null) Observable.just(value) else Observable.empty() }

/**
 * The values that the transform turns into something other than null.
 */
fun <T, R : Any> Observable<T>.collectNotNull(transform: (T) -> R?): Observable<R> =
    flatMap { value -> transform(value)?.let { Observable.just(it) } ?: Observable.empty() }
