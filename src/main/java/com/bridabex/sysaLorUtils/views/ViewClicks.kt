@file:JvmName("ViewClicksKt")

package com.bridabex.sysaLorUtils.views

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable

/** The clicks on this view, each mapped to an event. */
fun <E> View.watchClicks(map: () -> E): Observable<E> =
    clicks().map { map() }
