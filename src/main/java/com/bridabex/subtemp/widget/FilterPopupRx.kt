/*
 * Turns the popup's single callback into an Observable; each subscription overwrites
 * `onFilterChanged`.
 */
package com.bridabex.subtemp.widget

import io.reactivex.Observable

fun <Event> FilterPopup<Event>.filterChanged(): Observable<Event> =
    Observable.create<Event> { emitter ->
        this.onFilterChanged = emitter::onNext
    }
