/*
 * Stateless handler for the scheduled-events success dialog's button; it dismisses the dialog and
 * ignores which button fired.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.content.DialogInterface

internal class DismissScheduledEventsDeletedListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    companion object {
        val instance = DismissScheduledEventsDeletedListener()
    }
}
