/*
 * Handler callback that ignores every message and reports it unhandled; one shared instance is
 * exposed.
 */
package com.bridabex.subtemp.loadconfiguration

import android.os.Handler
import android.os.Message

class NoOpHandlerCallback : Handler.Callback {
	override fun handleMessage(message: Message): Boolean {
		return false
	}

	companion object {
		val noOpCallback = NoOpHandlerCallback()
	}
}
