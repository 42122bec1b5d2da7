/*
 * Shows a ProgressModal as a platform ProgressDialog. buildDialog creates the dialog with the
 * modal's message, shows it, and wraps it together with the modal in a DialogRef. updateDialog
 * later copies the current modal's message onto that same dialog.
 */
package com.bridabex.subtemp.rxfeedback

import android.app.ProgressDialog
import android.content.Context

import androidx.annotation.StyleRes

import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.views.core.ViewRegistry
import com.sysalor.flow.ui.views.modals.DialogBinding
import com.sysalor.flow.ui.views.modals.DialogRef
import com.sysalor.flow.ui.views.modals.DialogRegistry

import kotlin.reflect.KClass

class ProgressModalDialogBinding(
    @StyleRes private val dialogThemeResId: Int = 0,
    override val type: KClass<ProgressModal> = ProgressModal::class
) : Modal, DialogBinding<ProgressModal> {

    override fun buildDialog(
        initialModal: ProgressModal,
        dialogRegistry: DialogRegistry,
        viewRegistry: ViewRegistry,
        context: Context
    ): DialogRef<ProgressModal> {
        return DialogRef(
            modal = initialModal,
            dialog = ProgressDialog(context, dialogThemeResId)
                .apply {
                    // Not cancelable, so the back key or a tap outside cannot dismiss it.
                    setCancelable(false)
                    setMessage(initialModal.message)
                    show()
                }
        )
    }

    /**
     * The cast holds for refs made by buildDialog, whose dialog is always a ProgressDialog.
     */
    override fun updateDialog(dialogRef: DialogRef<ProgressModal>) {
        (dialogRef.dialog as ProgressDialog).setMessage(dialogRef.modal.message)
    }
}
