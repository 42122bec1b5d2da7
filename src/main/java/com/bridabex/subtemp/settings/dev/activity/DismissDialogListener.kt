/*
 * Stateless handler shared through instance; used for No in the delete confirmation, it only
 * dismisses.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.content.DialogInterface

internal class DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    companion object {
        val instance = DismissDialogListener()
    }
}
