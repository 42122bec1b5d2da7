/*
 * A Handler callback that returns false for every message, so nothing is consumed; it is shared
 * through one instance.
 */
package com.bridabex.subtemp.nome.itemFlows

import android.os.Handler
import android.os.Message

class NoOpHandlerCallback : Handler.Callback {
    override fun handleMessage(p0: Message?): Boolean {
       return false
    }

    companion object {
        val instance = NoOpHandlerCallback()
    }
}
