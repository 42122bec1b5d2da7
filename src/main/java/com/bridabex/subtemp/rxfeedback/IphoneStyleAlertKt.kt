@file:JvmName("IphoneStyleAlertKt")

package com.bridabex.subtemp.rxfeedback

import android.app.Activity
import android.view.Gravity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.IPhoneStylePopupWindow
import com.bridabex.subtemp.utilities.asSignalLogFailure

import io.reactivex.l

import org.notests.rxfeedback.f
import org.notests.rxfeedback.reactSafe
import org.notests.sharedsequence.a_2
import org.notests.sharedsequence.g

/**
 * Button taps only call onNext, so this source never completes by itself.
 */
fun <Event> Activity.presentIphoneStyleAlert(alert: IphoneStyleAlert<Event>): g<Event> = l.create<Event> { emitter ->
    val popupWindow = IPhoneStylePopupWindow(this, true, true)

    popupWindow.setTitle(alert.title)
    for ((index, action) in alert.alertActions.withIndex()) {
        popupWindow.addButton(action.title, index, IPhoneStylePopupWindow.OnItemClickListener {
            emitter.onNext(action.event)
        })
    }

    // Event may be a nullable type. A null cancel event means no cancel button is shown.
    if (alert.cancelButtonEvent != null) {
        popupWindow.addCancelButton(this.getString(R.string.cancel), IPhoneStylePopupWindow.OnItemClickListener {
            emitter.onNext(alert.cancelButtonEvent)
        })
    }

    // Disposing the subscription dismisses the popup.
    emitter.setCancellable { popupWindow.dismiss() }

    popupWindow.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0);

}.asSignalLogFailure()

fun <State, Event> Activity.iphoneStyleAlertFeedback(query: (State) -> f<IphoneStyleAlert<Event>>): (a_2<State>) -> g<Event> {
    return reactSafe(query, { presentIphoneStyleAlert(it) })
}
