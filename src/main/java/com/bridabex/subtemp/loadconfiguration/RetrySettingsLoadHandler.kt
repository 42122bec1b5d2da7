/*
 * Retry handler for the settings-error alert: clears the loading guard before calling
 * loadSettingsFromCloud, since the guard would otherwise make that call do nothing.
 */
package com.bridabex.subtemp.loadconfiguration

import android.os.Handler
import android.os.Message

internal class RetrySettingsLoadHandler(private val runnable: ShowSettingsErrorRunnable?) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        runnable!!.callback!!.thread!!.view.isLoadingSettingsFromServer = false
        runnable!!.callback!!.thread!!.view.loadSettingsFromCloud()
        return false
    }

}
