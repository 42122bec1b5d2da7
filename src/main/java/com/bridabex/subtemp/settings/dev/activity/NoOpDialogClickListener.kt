/*
 * Click listener that does nothing, so an alert dialog button just closes its dialog; one instance
 * is shared.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.content.DialogInterface

internal class NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // No op
    }
    companion object {
        val instance = NoOpDialogClickListener()
    }
}
