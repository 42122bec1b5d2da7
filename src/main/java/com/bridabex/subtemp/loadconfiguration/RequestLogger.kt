/*
 * Logs the configuration key each time the request it is attached to is subscribed; the disposable
 * itself is ignored.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.utilities.ZYLog

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class RequestLogger(val key: String) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        ZYLog.log("requesting configuration with key : $key")
    }
}
