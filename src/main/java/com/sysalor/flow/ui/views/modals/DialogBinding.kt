package com.sysalor.flow.ui.views.modals

import android.app.Dialog
import android.content.Context
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.views.core.ViewRegistry
import kotlin.reflect.KClass

/**
 * Shows one class of modal in a dialog, and updates the dialog with later modals of that class.
 */
interface DialogBinding<M : Modal> {
    val type: KClass<M>

    fun buildDialog(
        initialModal: M,
        dialogRegistry: DialogRegistry,
        viewRegistry: ViewRegistry,
        context: Context
    ): DialogRef<M>

    /** Shows [DialogRef.modal], a later modal, in the dialog. */
    fun updateDialog(dialogRef: DialogRef<M>)

    fun cleanUpDialog(dialogRef: DialogRef<M>) {
        dialogRef.dialog.dismiss()
    }
}

/**
 * A dialog shown for a modal; [extra] is what its binding keeps with it.
 */
data class DialogRef<M : Modal>(
    val modal: M,
    val dialog: Dialog,
    val extra: Any? = null
)
