package com.bridabex.subtemp.fragment.templogcreen

import android.app.AlertDialog
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

import io.reactivex.Observable

import org.notests.rxfeedback.Optional

/**
 * Alerts that ask for the value of an action.
 */
object ActionValueAlertFactory {

    /**
     * Asks for a line of text with this message: the text typed on OK, None on cancel. The alert
     * closes when the subscription ends.
     */
    fun enterStringValue(activity: FragmentActivity, message: String): Observable<Optional<String>> =
        Observable.create { emitter ->
            val input = EditText(activity).apply { setSingleLine() }
            val dialog = AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    emitter.onNext(Optional.Some(input.text.toString()))
                    emitter.onComplete()
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    emitter.onNext(Optional.None())
                    emitter.onComplete()
                }
                .setOnCancelListener {
                    emitter.onNext(Optional.None())
                    emitter.onComplete()
                }
                .create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            emitter.setCancellable { dialog.dismiss() }
        }
}
