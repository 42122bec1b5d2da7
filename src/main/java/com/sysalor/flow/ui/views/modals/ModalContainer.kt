/*
 * Shows a ModalContainerScreen as a FrameLayout holding the screen's view, plus at most one dialog
 * for its current modal. The Binding builds the container and feeds each view model through a
 * BehaviorSubject into show. show swaps or updates the screen view through the ViewRegistry, then
 * hands the modal to showModal. screenView and dialogRef hold what is on screen between view
 * models, and the holder's disposable stops the feed and calls cleanUp.
 */
package com.sysalor.flow.ui.views.modals

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.ViewModelHolder
import com.sysalor.flow.ui.views.core.ViewModelUtils
import com.sysalor.flow.ui.views.core.ViewRegistry
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlin.reflect.KClass

/**
 * Shows a [ModalContainerScreen]: its screen in the view, and its modal, if any, in a dialog over
 * it made by the [DialogRegistry].
 */
class ModalContainer private constructor(
    context: Context,
    private val dialogRegistry: DialogRegistry,
    private val viewRegistry: ViewRegistry
) : FrameLayout(context) {

    private var screenView: View? = null
    private var dialogRef: DialogRef<Modal>? = null

    private fun show(screen: ModalContainerScreen) {
        val view = viewRegistry.showOrBuild(screenView, screen.viewModel, context, this)
        if (view !== screenView) {
            screenView?.let { removeView(it) }
            addView(view)
            screenView = view
        }
        showModal(screen.currentModal)
    }

    /**
     * Picks one of three cases. The same modal instance is left as it is. A modal whose binding is
     * the same object keeps the dialog and gets a copied DialogRef for updateDialog. Anything else
     * dismisses the old dialog and builds a new one, or none when modal is null.
     */
    private fun showModal(modal: Modal?) {
        val current = dialogRef
        when {
            current != null && current.modal === modal -> Unit
            current != null && modal != null &&
                dialogRegistry.bindingFor(current.modal) === dialogRegistry.bindingFor(modal) -> {
                // copy keeps the dialog and the binding's extra, so the binding still finds the
                // state it stored when building the dialog.
                val updated = current.copy(modal = modal)
                dialogRegistry.bindingFor(modal).updateDialog(updated)
                dialogRef = updated
            }
            else -> {
                current?.let { dialogRegistry.bindingFor(it.modal).cleanUpDialog(it) }
                dialogRef = modal?.let { dialogRegistry.buildDialog(it, viewRegistry, context) }
            }
        }
    }

    /**
     * Dismisses the dialog and stops the screen view's binding; the view itself stays a child of
     * the container.
     */
    private fun cleanUp() {
        dialogRef?.let { dialogRegistry.bindingFor(it.modal).cleanUpDialog(it) }
        dialogRef = null
        screenView?.let { ViewModelUtils.cleanupViewModel(it) }
    }

    class Binding(
        private val dialogRegistry: DialogRegistry,
        override val type: KClass<ModalContainerScreen> = ModalContainerScreen::class
    ) : ViewBinding<ModalContainerScreen> {
        override fun buildView(
            initialViewModel: ModalContainerScreen,
            viewRegistry: ViewRegistry,
            context: Context,
            container: ViewGroup?
        ): View {
            val modalContainer = ModalContainer(context, dialogRegistry, viewRegistry)
            modalContainer.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // createDefault makes the subscription show the initial screen before the container is
            // returned.
            val viewModels = BehaviorSubject.createDefault<Any>(initialViewModel)
            val subscription = viewModels.subscribe { modalContainer.show(it as ModalContainerScreen) }
            val disposable = object : Disposable {
                private var disposed = false
                override fun dispose() {
                    disposed = true
                    subscription.dispose()
                    modalContainer.cleanUp()
                }

                override fun isDisposed() = disposed
            }
            ViewModelUtils.attach(modalContainer, ViewModelHolder(this, viewModels, disposable))
            return modalContainer
        }
    }
}
