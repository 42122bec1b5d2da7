/*
 * Shows an alert as a bottom popup and turns taps into events. It also wraps that into a feedback
 * from state. The popup is built on subscription, with one button per action in list order.
 * Tapping a button emits that action's event.
 */
@file:JvmName("IphoneStyleAlertKt")

package com.bridabex.subtemp.rxfeedback

import android.app.Activity
import android.view.Gravity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.IPhoneStylePopupWindow
import com.bridabex.subtemp.utilities.asSignalLogFailure

import io.reactivex.Observable

import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.reactSafe
import org.notests.sharedsequence.Driver
import org.notests.sharedsequence.Signal

fun <Event> Activity.presentIphoneStyleAlert(alert: IphoneStyleAlert<Event>): Signal<Event> = Observable.create<Event> { emitter ->
    val popupWindow = IPhoneStylePopupWindow(this, true, true)

    popupWindow.setTitle(alert.title)
    for ((index, action) in alert.alertActions.withIndex()) {
        popupWindow.addButton(action.title, index, IPhoneStylePopupWindow.OnItemClickListener {
            emitter.onNext(action.event)
        })
    }

    // This check only matters when Event is a nullable type; then a null event means no cancel
    // button.
    if (alert.cancelButtonEvent != null) {
        popupWindow.addCancelButton(this.getString(R.string.cancel), IPhoneStylePopupWindow.OnItemClickListener {
            emitter.onNext(alert.cancelButtonEvent)
        })
    }

    // Taps only emit and never complete, so the popup stays until the subscription is disposed.
    emitter.setCancellable { popupWindow.dismiss() }

    popupWindow.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0);

}.asSignalLogFailure()

fun <State, Event> Activity.iphoneStyleAlertFeedback(query: (State) -> Optional<IphoneStyleAlert<Event>>): (Driver<State>) -> Signal<Event> {
    // The query maps state to an optional alert, and presentIphoneStyleAlert is the effect
    // reactSafe runs for it.
    return reactSafe(query, { presentIphoneStyleAlert(it) })
}
