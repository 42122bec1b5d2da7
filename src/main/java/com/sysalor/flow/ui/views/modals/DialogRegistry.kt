package com.sysalor.flow.ui.views.modals

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.views.core.ViewRegistry

/**
 * The dialog bindings a host can show modals with, found by the modal's class.
 */
class DialogRegistry(private val bindings: List<DialogBinding<*>>) {

    operator fun plus(binding: DialogBinding<*>): DialogRegistry = DialogRegistry(bindings + binding)

    @Suppress("UNCHECKED_CAST")
    fun bindingFor(modal: Modal): DialogBinding<Modal> =
        (bindings.lastOrNull { it.type == modal::class }
            ?: bindings.lastOrNull { it.type.isInstance(modal) }
            ?: throw IllegalArgumentException("No dialog binding for ${modal::class.java.name}"))
            as DialogBinding<Modal>

    fun buildDialog(modal: Modal, viewRegistry: ViewRegistry, context: Context): DialogRef<Modal> =
        bindingFor(modal).buildDialog(modal, this, viewRegistry, context)

    companion object {
        /**
         * Alerts and view modals in dialogs of [dialogThemeResId] (0: the context's default), and full
         * screen modals on [fullScreenBackgroundColor].
         */
        fun registry(@StyleRes dialogThemeResId: Int, @ColorInt fullScreenBackgroundColor: Int): DialogRegistry =
            DialogRegistry(
                listOf(
                    AlertModalDialogBinding(dialogThemeResId),
                    ViewModalDialogBinding(dialogThemeResId),
                    FullScreenDialogBinding(fullScreenBackgroundColor)
                )
            )
    }
}
