@file:JvmName("ViewExtensionsKt")

package com.bridabex.sysaLorUtils.extensions

import android.view.View
import android.widget.EditText
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable

/** The texts the user types in this field, each mapped to an event. */
fun <E> EditText.watchChanges(map: (String) -> E): Observable<E> =
    textChanges().skipInitialValue().map { map(it.toString()) }

/** The clicks on this view, each mapped to an event. */
fun <E> View.watchClicks(map: () -> E): Observable<E> =
    clicks().map { map() }
