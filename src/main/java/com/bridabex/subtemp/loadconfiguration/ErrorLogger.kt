/*
 * Logs the configuration key when the request it is attached to fails; details of the throwable
 * itself are not logged.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.utilities.ZYLog

import io.reactivex.functions.Consumer

class ErrorLogger(val key: String) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ZYLog.log("enable to get configuration with key : $key")
    }
}
