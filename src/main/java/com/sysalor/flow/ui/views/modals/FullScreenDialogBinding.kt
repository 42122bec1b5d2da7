/*
 * Shows a FullscreenModal as an Android Dialog whose content is a view built from the modal's view
 * model. buildDialog creates that view, wraps it in a coloured panel, shows the dialog and returns
 * a DialogRef carrying the view as its extra. updateDialog and cleanUpDialog read that extra back
 * to rebind or release the view model, so they only work on refs made by buildDialog.
 */
package com.sysalor.flow.ui.views.modals

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import com.sysalor.flow.ui.core.modals.FullscreenModal
import com.sysalor.flow.ui.views.core.BackPressHandler
import com.sysalor.flow.ui.views.core.ViewModelUtils
import com.sysalor.flow.ui.views.core.ViewRegistry
import com.sysalor.flow.utils.DebugDialogs
import kotlin.reflect.KClass

/**
 * DialogBinding for showing a full screen dialog.
 */
class FullScreenDialogBinding(
    @ColorInt
    private val backgroundColor: Int,
    override val type: KClass<FullscreenModal<*>> = FullscreenModal::class
) : DialogBinding<FullscreenModal<*>> {
    override fun cleanUpDialog(dialogRef: DialogRef<FullscreenModal<*>>) {
        super.cleanUpDialog(dialogRef)
        // The cast holds because buildDialog stores the content View as extra.
        val modalView = dialogRef.extra as View
        ViewModelUtils.cleanupViewModel(modalView)
    }

    override fun updateDialog(dialogRef: DialogRef<FullscreenModal<*>>) {
        val modalView = dialogRef.extra as View
        ViewModelUtils.showViewModel(modalView, dialogRef.modal.contentViewModel)
    }

    override fun buildDialog(
        initialModal: FullscreenModal<*>,
        dialogRegistry: DialogRegistry,
        viewRegistry: ViewRegistry,
        context: Context
    ): DialogRef<FullscreenModal<*>> {
        val contentViewModel = initialModal.contentViewModel
        // The lazy delegate lets the key listener capture view before it exists; the view is built
        // on its first read, which is addView after the dialog is shown unless a back key arrives
        // first.
        val view: View by lazy { viewRegistry.buildView(contentViewModel, context) }

        val root = PanelBodyWrapper(context).apply {
            background = ColorDrawable(backgroundColor)
        }

        val dialog = Dialog(context, 0).apply {
            setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                    // Only key-down events reach the back handler; every key-up is reported as
                    // consumed, and other key-downs return false so default handling applies.
                    return if (event.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_BACK -> return BackPressHandler.onBackPressed(view)
                            else -> false
                        }
                    } else true
                }
            })
            // With cancel off, the back key never dismisses the dialog by itself; what happens
            // depends on BackPressHandler.
            setCancelable(false)
            setContentView(root)
            window!!.setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            // Clears the window's own background so only the panel's colour shows.
            window!!.setBackgroundDrawable(null)
        }

        DebugDialogs.logAndShow(dialog, "FullScreen")
        root.addView(view)
        return DialogRef(initialModal, dialog, view)
    }
}
