/*
 * Runs the server e-mail flow for as long as this activity lives. onCreate starts
 * SendEmailFromServerFlow with the send-e-mail title and finishes the activity on the flow's
 * output, whether the e-mail was sent or cancelled. Back presses go to the flow's views first, and
 * onDestroy disposes the run.
 */
package com.bridabex.subtemp.email

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.sysalor.flow.core.startFlow
import com.sysalor.flow.ui.views.core.BackPressHandler
import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import io.reactivex.disposables.Disposable

/** Writes an e-mail that the server sends (SendEmailFromServerFlow); closes when it is sent or cancelled. */
class SendEmailServerActivity : FragmentActivity() {
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposable = startFlow(
            activity = this,
            input = Input(title = getString(R.string.send_email)),
            flow = SendEmailFromServerFlow,
            callback = { finish() },
            viewRegistry = appViewRegistry
        )
    }

    override fun onBackPressed() {
        // The activity's default back, which finishes it, runs only when BackPressHandler returns
        // false, meaning no view under workflow_layout took the press.
        if (!BackPressHandler.onBackPressed(findViewById<View>(R.id.workflow_layout))) super.onBackPressed()
    }

    override fun onDestroy() {
        // Null only if onCreate never assigned it.
        disposable?.dispose()
        super.onDestroy()
    }
}
