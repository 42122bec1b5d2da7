/*
 * Shows an AlertModal as an AlertDialog whose title, message and buttons are set from each modal
 * it receives. buildDialog and updateDialog both go through show, which also stores the modal in a
 * shared Current. The cancel and click listeners read the modal from that Current when they fire,
 * so they report events to whichever modal was shown last.
 */
package com.sysalor.flow.ui.views.modals

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StyleRes
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.views.core.ViewRegistry
import com.sysalor.flow.utils.DebugDialogs
import kotlin.reflect.KClass

/**
 * Shows an [AlertModal] in an AlertDialog. A button click or a back press goes to the modal shown
 * at that time, and the dialog stays until the flow stops rendering the modal.
 */
class AlertModalDialogBinding(
    @StyleRes private val dialogThemeResId: Int = 0,
    override val type: KClass<AlertModal> = AlertModal::class
) : DialogBinding<AlertModal> {

    /**
     * A mutable holder shared by all listeners of one dialog, kept as the DialogRef's extra so
     * updateDialog can reach it.
     */
    private class Current(var modal: AlertModal)

    override fun buildDialog(
        initialModal: AlertModal,
        dialogRegistry: DialogRegistry,
        viewRegistry: ViewRegistry,
        context: Context
    ): DialogRef<AlertModal> {
        val current = Current(initialModal)
        val dialog = AlertDialog.Builder(context, dialogThemeResId)
            .setOnCancelListener { current.modal.onEvent(AlertModal.Event.Canceled) }
            .create()
        /**
         * Only a back press cancels; a touch outside the dialog does not send Canceled.
         */
        dialog.setCanceledOnTouchOutside(false)
        /**
         * Before create() the button views don't exist, so this call only takes effect through
         * setButton. create() then builds the buttons, and the second call reaches them through
         * getButton to set their text, visibility and click listener.
         */
        show(dialog, initialModal, current)
        dialog.create()
        show(dialog, initialModal, current)
        DebugDialogs.logAndShow(dialog, "Alert")
        return DialogRef(initialModal, dialog, current)
    }

    override fun updateDialog(dialogRef: DialogRef<AlertModal>) {
        show(dialogRef.dialog as AlertDialog, dialogRef.modal, dialogRef.extra as Current)
    }

    private fun show(dialog: AlertDialog, modal: AlertModal, current: Current) {
        current.modal = modal
        dialog.setTitle(modal.title)
        dialog.setMessage(modal.message)
        modal.buttons.forEach { (button, text) ->
            dialog.setButton(whichOf(button), text) { _, _ ->
                current.modal.onEvent(AlertModal.Event.ButtonClicked(button))
            }
            dialog.getButton(whichOf(button))?.apply {
                this.text = text
                visibility = View.VISIBLE
                setOnClickListener { current.modal.onEvent(AlertModal.Event.ButtonClicked(button)) }
            }
        }
        // Hides the buttons the modal doesn't list; a modal with only POSITIVE leaves NEGATIVE
        // gone.
        AlertModal.Button.values()
            .filter { button -> modal.buttons.none { (shown, _) -> shown == button } }
            .forEach { button -> dialog.getButton(whichOf(button))?.visibility = View.GONE }
    }

    private fun whichOf(button: AlertModal.Button): Int = when (button) {
        AlertModal.Button.POSITIVE -> DialogInterface.BUTTON_POSITIVE
        AlertModal.Button.NEGATIVE -> DialogInterface.BUTTON_NEGATIVE
    }
}
