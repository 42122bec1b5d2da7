/*
 * Cancel handler for the settings-error alert: clears the activity's loading guard so a later load
 * can start, and returns false.
 */
package com.bridabex.subtemp.loadconfiguration

import android.os.Handler
import android.os.Message

internal class CancelSettingsErrorHandler(private val runnable: ShowSettingsErrorRunnable?) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        runnable!!.callback!!.thread!!.view.isLoadingSettingsFromServer = false
        return false
    }

}
