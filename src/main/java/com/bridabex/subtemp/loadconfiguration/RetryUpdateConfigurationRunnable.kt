/*
 * Posted to the UI thread after settings load without error; it starts the forced configuration
 * update.
 */
package com.bridabex.subtemp.loadconfiguration

internal class RetryUpdateConfigurationRunnable(private val callback: LoadSettingsThreadCallback?) : Runnable {

    override fun run() {
        callback!!.thread!!.view.forceUpdateConfiguration()
    }

}
