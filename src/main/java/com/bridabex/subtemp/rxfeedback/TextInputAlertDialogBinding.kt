/*
 * Shows a TextInputAlertModal as an AlertDialog with a one-line text field. buildDialog creates
 * and shows the dialog once, and updateDialog later points it at a newer modal. The dialog's
 * listeners and updateDialog share a Current holder, passed along as the DialogRef's extra.
 */
package com.bridabex.subtemp.rxfeedback

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import androidx.annotation.StyleRes
import com.sysalor.flow.ui.views.core.ViewRegistry
import com.sysalor.flow.ui.views.modals.DialogBinding
import com.sysalor.flow.ui.views.modals.DialogRef
import com.sysalor.flow.ui.views.modals.DialogRegistry
import kotlin.reflect.KClass

/**
 * Shows a [TextInputAlertModal] as an AlertDialog with a text field.
 */
class TextInputAlertDialogBinding(
    @StyleRes private val dialogThemeResId: Int = 0,
    override val type: KClass<TextInputAlertModal> = TextInputAlertModal::class
) : DialogBinding<TextInputAlertModal> {

    /**
     * The listeners read modal when they fire, so OK and cancel reach the latest modal's onEvent,
     * not the one the dialog was built with.
     */
    private class Current(var modal: TextInputAlertModal)

    override fun buildDialog(
        initialModal: TextInputAlertModal,
        dialogRegistry: DialogRegistry,
        viewRegistry: ViewRegistry,
        context: Context
    ): DialogRef<TextInputAlertModal> {
        val current = Current(initialModal)
        val input = EditText(context).apply { setSingleLine() }
        val dialog = AlertDialog.Builder(context, dialogThemeResId)
            .setMessage(initialModal.message)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                current.modal.onEvent(TextInputAlertModal.Event.Done(input.text.toString()))
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                current.modal.onEvent(TextInputAlertModal.Event.Canceled)
            }
            .setOnCancelListener { current.modal.onEvent(TextInputAlertModal.Event.Canceled) }
            .create()
        /**
         * Touches outside the dialog are ignored; back still cancels it and reports Canceled.
         */
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return DialogRef(initialModal, dialog, current)
    }

    /**
     * The typed text is kept; only the target of events and the message change.
     */
    override fun updateDialog(dialogRef: DialogRef<TextInputAlertModal>) {
        (dialogRef.extra as Current).modal = dialogRef.modal
        (dialogRef.dialog as AlertDialog).setMessage(dialogRef.modal.message)
    }
}
