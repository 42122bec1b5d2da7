package com.bridabex.subtemp.utilities

import android.view.View
import android.widget.TextView

import io.reactivex.Observable

/**
 * Each tap on the view, turned into an event.
 */
fun <E> watchClicks(view: View, event: (Unit) -> E): Observable<E> = view.watchClicks(event)

/**
 * Each change of the view's text, turned into an event.
 */
fun <E> watchChanges(view: TextView, event: (String) -> E): Observable<E> = view.watchChanges(event)
