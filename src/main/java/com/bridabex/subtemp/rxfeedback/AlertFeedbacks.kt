@file:JvmName("AlertFeedbacksKt")

package com.bridabex.subtemp.rxfeedback

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.Observable
import org.notests.rxfeedback.Feedback
import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.react

/** Shows [alert] while subscribed; its buttons and its dismissal are the events. */
private fun <Event : Any> Activity.presentAlert(alert: Alert<Event>): Observable<Event> =
    Observable.create { emitter ->
        val builder = AlertDialog.Builder(this)
            .setTitle(alert.title)
            .setMessage(alert.message)
            .setOnCancelListener { alert.dismissEvent?.let { emitter.onNext(it) } }
        alert.primaryAction?.let { action ->
            builder.setPositiveButton(action.title) { _, _ -> emitter.onNext(action.event) }
        }
        alert.cancel?.let { action ->
            builder.setNegativeButton(action.title) { _, _ -> emitter.onNext(action.event) }
        }
        val dialog = builder.show()
        emitter.setCancellable { dialog.dismiss() }
    }

/** Shows the alert of each state that asks for one. */
fun <State : Any, Event : Any> alertFeedback(
    activity: Activity,
    query: (State) -> Optional<Alert<Event>>
): Feedback<State, Event> = react(query) { alert -> activity.presentAlert(alert) }

/** Shows the alert of each state that asks for one. */
@JvmName("activityAlertFeedback")
fun <State : Any, Event : Any> Activity.alertFeedback(
    query: (State) -> Optional<Alert<Event>>
): Feedback<State, Event> = alertFeedback(this, query)

/** Shows [sheet] while subscribed; its choices and its dismissal are the events. */
private fun <Event : Any> Activity.presentBottomSheet(sheet: BottomSheetAlert<Event>): Observable<Event> =
    Observable.create { emitter ->
        val dialog = BottomSheetDialog(this)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(this).apply { text = sheet.title; setPadding(48, 32, 48, 32) })
        sheet.actions.forEach { action ->
            list.addView(TextView(this).apply {
                text = action.title
                setPadding(48, 32, 48, 32)
                setOnClickListener { emitter.onNext(action.event) }
            }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        dialog.setContentView(list)
        dialog.setOnCancelListener { emitter.onNext(sheet.cancelEvent) }
        dialog.show()
        emitter.setCancellable { dialog.dismiss() }
    }

/** Shows the bottom sheet of each state that asks for one. */
fun <State : Any, Event : Any> bottomSheetFeedback(
    activity: Activity,
    query: (State) -> BottomSheetAlert<Event>?
): Feedback<State, Event> =
    react({ state: State -> query(state)?.let { Optional.Some(it) } ?: Optional.None() }) { sheet ->
        activity.presentBottomSheet(sheet)
    }

/** The bottom sheet of each screen that asks for one, as a feedback of a flow's layout. */
fun <Screen, Event : Any> Activity.sysaLorBottomSheetFeedback(
    query: (Screen) -> BottomSheetAlert<Event>?
): com.sysalor.flow.core.Feedback<Screen, Event> =
    com.sysalor.flow.core.react(query) { sheet -> presentBottomSheet(sheet) }

/** Shows a progress dialog with the message of each state that asks for one; it sends no events. */
fun <State : Any, Event : Any> progressDialogFeedback(
    activity: Activity,
    stateToMessage: (State) -> Optional<String>
): Feedback<State, Event> = react(stateToMessage) { message ->
    Observable.create<Event> { emitter ->
        val dialog = ProgressDialog(activity).apply {
            setCancelable(false)
            setMessage(message)
            show()
        }
        emitter.setCancellable { dialog.dismiss() }
    }
}
