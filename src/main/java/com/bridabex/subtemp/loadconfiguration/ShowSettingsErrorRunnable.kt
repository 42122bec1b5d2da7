/*
 * Runs on the UI thread when settings fail to load, raising an alert with Cancel and Retry
 * buttons. It passes itself to both handlers, which reach the activity through callback, thread
 * and view.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.UIAlertView

internal class ShowSettingsErrorRunnable(internal val callback: LoadSettingsThreadCallback?) : Runnable {

    override fun run() {
        UIAlertView.showAlertWithTitle(callback!!.thread!!.view, callback!!.thread!!.view.getString(R.string.settings_error),
            callback!!.thread!!.view.getString(R.string.there_are_issues_loading_configurations), callback!!.thread!!.view.getString(R.string
                .cancel),
            callback!!.thread!!.view.getString(R.string.retry),
            CancelSettingsErrorHandler(this),
            RetrySettingsLoadHandler(this))
    }

}
