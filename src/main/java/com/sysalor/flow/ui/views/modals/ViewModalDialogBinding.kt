/*
 * Shows a ViewModal's content screen inside a PanelBodyWrapper in a plain Dialog sized from the
 * modal. buildDialog stores the Content and the ViewRegistry as the DialogRef's extra.
 * updateDialog reads them back to show later content in place or swap in a new view. cleanUpDialog
 * reads them to stop the content's binding after dismissing the dialog.
 */
package com.sysalor.flow.ui.views.modals

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.StyleRes
import com.sysalor.flow.ui.core.modals.ModalSize
import com.sysalor.flow.ui.core.modals.ViewModal
import com.sysalor.flow.ui.views.core.BackPressHandler
import com.sysalor.flow.ui.views.core.ViewModelUtils
import com.sysalor.flow.ui.views.core.ViewRegistry
import com.sysalor.flow.utils.DebugDialogs
import kotlin.reflect.KClass

/**
 * Shows the screen of a [ViewModal] in a dialog; back presses go to the screen's view.
 */
class ViewModalDialogBinding(
    @StyleRes private val dialogThemeResId: Int = 0,
    override val type: KClass<ViewModal<*>> = ViewModal::class
) : DialogBinding<ViewModal<*>> {

    /**
     * view changes when updateDialog swaps in a view built by another binding.
     */
    private class Content(val root: PanelBodyWrapper, var view: View)

    override fun buildDialog(
        initialModal: ViewModal<*>,
        dialogRegistry: DialogRegistry,
        viewRegistry: ViewRegistry,
        context: Context
    ): DialogRef<ViewModal<*>> {
        val root = PanelBodyWrapper(context)
        val content = Content(root, viewRegistry.buildView(initialModal.content, context, root))
        root.addView(content.view)
        val dialog = Dialog(context, dialogThemeResId).apply {
            // Back key-down events are consumed only when the content's back handler takes them;
            // other back events are always consumed, and other keys are not.
            setOnKeyListener { _, keyCode, event ->
                keyCode == KeyEvent.KEYCODE_BACK &&
                    (event.action != KeyEvent.ACTION_DOWN || BackPressHandler.onBackPressed(content.view))
            }
            // Neither back nor an outside touch cancels the dialog; closing it is left to
            // cleanUpDialog.
            setCancelable(false)
            setContentView(root)
            window!!.setLayout(
                sizeOf(initialModal.width, context.resources.displayMetrics.widthPixels),
                sizeOf(initialModal.height, context.resources.displayMetrics.heightPixels)
            )
        }
        DebugDialogs.logAndShow(dialog, "View")
        return DialogRef(initialModal, dialog, Pair(content, viewRegistry))
    }

    override fun updateDialog(dialogRef: DialogRef<ViewModal<*>>) {
        val (content, viewRegistry) = contentOf(dialogRef)
        val view = viewRegistry.showOrBuild(content.view, dialogRef.modal.content, content.root.context, content.root)
        if (view !== content.view) {
            content.root.removeView(content.view)
            content.root.addView(view)
            content.view = view
        }
    }

    override fun cleanUpDialog(dialogRef: DialogRef<ViewModal<*>>) {
        super.cleanUpDialog(dialogRef)
        val (content, _) = contentOf(dialogRef)
        ViewModelUtils.cleanupViewModel(content.view)
    }

    @Suppress("UNCHECKED_CAST")
    private fun contentOf(dialogRef: DialogRef<ViewModal<*>>) = dialogRef.extra as Pair<Content, ViewRegistry>

    /**
     * Percentage(80) on a 1080 px wide display gives 1080 * 80 / 100 = 864; multiplying first
     * leaves rounding to the last step.
     */
    private fun sizeOf(size: ModalSize, windowSize: Int): Int = when (size) {
        ModalSize.WrapContent -> WindowManager.LayoutParams.WRAP_CONTENT
        is ModalSize.Percentage -> windowSize * size.percent / 100
    }
}
