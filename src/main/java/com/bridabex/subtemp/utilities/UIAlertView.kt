package com.bridabex.subtemp.utilities

import android.app.Activity
import android.os.Handler
import android.os.Message

import androidx.appcompat.app.AlertDialog

/**
 * Alerts with a title, a message and up to two buttons: a cancel button and another one. A button
 * whose title is null or empty is not shown. A button's handler gets an empty Message when it is
 * tapped; the alert closes either way.
 */
object UIAlertView {

    /**
     * An alert with only an OK button.
     */
    @JvmStatic
    fun showAlertWithTitle(activity: Activity, title: String?, message: String?) {
        showAlertWithTitle(activity, title, message, null, activity.getString(android.R.string.ok), null, null)
    }

    /**
     * An alert with one button and its handler.
     */
    @JvmStatic
    fun showAlertWithTitle(activity: Activity, title: String?, message: String?, buttonTitle: String?, handler: Handler.Callback?) {
        showAlertWithTitle(activity, title, message, null, buttonTitle, null, handler)
    }

    /**
     * An alert with a cancel button that only closes it and another button with its handler.
     */
    @JvmStatic
    fun showAlertWithTitle(
        activity: Activity,
        title: String?,
        message: String?,
        cancelButtonTitle: String?,
        otherButtonTitle: String?,
        otherHandler: Handler.Callback?
    ) {
        showAlertWithTitle(activity, title, message, cancelButtonTitle, otherButtonTitle, null, otherHandler)
    }

    @JvmStatic
    fun showAlertWithTitle(
        activity: Activity,
        title: String?,
        message: String?,
        cancelButtonTitle: String?,
        otherButtonTitle: String?,
        cancelHandler: Handler.Callback?,
        otherHandler: Handler.Callback?
    ) {
        activity.runOnUiThread {
            val builder = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
            if (!cancelButtonTitle.isNullOrEmpty()) {
                builder.setNegativeButton(cancelButtonTitle) { _, _ -> cancelHandler?.handleMessage(Message()) }
            }
            if (!otherButtonTitle.isNullOrEmpty()) {
                builder.setPositiveButton(otherButtonTitle) { _, _ -> otherHandler?.handleMessage(Message()) }
            }
            builder.show()
        }
    }
}
