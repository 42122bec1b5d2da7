package com.bridabex.subtemp.fragment

import android.app.ProgressDialog
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import com.bridabex.subtemp.R
import com.bridabex.subtemp.loadconfiguration.CombinedUpdateDelegate
import com.bridabex.subtemp.loadconfiguration.CombinedUpdateManager
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.utilities.SVError
import com.bridabex.subtemp.utilities.UIAlertView
import com.bridabex.subtemp.utilities.ZYLog

/**
 * Runs one store-configuration update check. The callback gets true on success or when no update
 * was needed, and false only after the error alert is dismissed.
 */
internal fun checkForConfigUpdateEffect(activity: FragmentActivity,
                                        store: Store,
                                        callback:(Boolean) -> Unit) {

    ZYLog.log("Checking for settings and configuration update")

    // The dialog is not cancelable, so it cannot be dismissed during an update. It is created here
    // but shown only once an update starts or progress text arrives.
    val progressDialog = ProgressDialog(activity).apply {
        setCancelable(false)
    }

    fun logError(error: SVError?){
        if (error != null) {
            val cause = error.cause
            ZYLog.log("Error while checking for updates before ${error.message}${if (cause == null) "" else "\nCause: ${cause.message}"}")
        }
    }

    CombinedUpdateManager().run {

        setDelegate(object : CombinedUpdateDelegate() {
            // Set only when an update actually starts. While it is false, success is never read.
            var needsUpdate = false
            override fun finishedWithStoreConfigUpdate(success: Boolean?,
                                                       error: SVError?) {
                activity.runOnUiThread {
                    // The dialog is closed before either outcome, so it never stays up behind the
                    // alert or after the callback.
                    if (progressDialog.isShowing) progressDialog.cancel()

                    // Succeeds when no update was needed or the update itself succeeded
                    if (error == null && (!needsUpdate || success!!)) {
                        callback(true)
                    } else {
                        logError(error)
                        UIAlertView.showAlertWithTitle(activity,
                                R.string.error.getString(),
                                R.string.update_configuration_error.getString(),
                                "",
                                R.string.dismiss.getString(),
                                null,
                                Handler.Callback {
                                    // The false result is delivered only from the dismiss handler,
                                    // after the user has seen the error.
                                    callback(false)
                                    return@Callback false
                                })
                    }
                }
            }

            override fun performStoreConfigUpdateWithStore(store: Store,
                                                           completion: RestServiceClient.CompletionHandlerDynamicParams) {
                ZYLog.log("Updating configuration in main activity")
                needsUpdate=true
                activity.runOnUiThread {
                    progressDialog.setMessage(R.string.updating_configuration_.getString())
                    // The same dialog is reused. The message is updated and show() is skipped if
                    // it is already visible, so repeated updates never stack dialogs.
                    if (!progressDialog.isShowing) progressDialog.show()
                }
                performStoreConfigUpdateWithViewController(activity, activity, store, completion)
            }

            override fun progressText(text: String) {
                progressDialog.setMessage(text)
                if (!progressDialog.isShowing) progressDialog.show()
            }
        })
        // Started after setDelegate, so every delegate callback of this run reaches the object
        // above.
        startUpdatesWithStore(activity, store)
    }
}
