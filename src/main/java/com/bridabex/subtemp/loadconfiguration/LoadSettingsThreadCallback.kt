/*
 * Completion handler for the settings load. It hides the progress dialog, then works on the
 * activity's UI thread. If the SettingsStatus carries an error, it shows the settings-error alert;
 * otherwise it starts the forced configuration update.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.operations.SettingsStatus
import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.utilities.ProgressDialogManager

internal class LoadSettingsThreadCallback(internal val thread: LoadSettingsThread?) : RestServiceClient.CompletionHandlerDynamicParams() {

    override fun callback(vararg params: Any?) {
        ProgressDialogManager.getInstance().hide()
        val status = params[0] as SettingsStatus
        if(status.operationError != null) {
            thread!!.view.runOnUiThread(ShowSettingsErrorRunnable(this))
        } else {
            thread!!.view.runOnUiThread(RetryUpdateConfigurationRunnable(this))
        }
    }
}
