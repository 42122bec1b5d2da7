package com.sysalor.flow.utils

import android.app.Dialog

/**
 * Shows the dialogs the framework builds, logging each one with its kind.
 */
object DebugDialogs {
    fun logAndShow(dialog: Dialog, tag: String) {
        Logger.logVerbose("Showing $tag dialog $dialog")
        dialog.show()
    }
}
