package com.sysalor.flow.ui.views.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.flow.ui.core.BackStackScreen
import com.sysalor.flow.ui.core.ViewModelList

/**
 * The view bindings a host can show, found by the class of the view model: a binding for the class
 * itself comes first, then one for a supertype. Back stacks and view model lists are always known.
 */
class ViewRegistry(vararg bindings: ViewBinding<*>) {

    private val bindings: List<ViewBinding<*>> =
        bindings.toList() + listOf(BackStackScreen.Binding, ViewModelList.Binding)

    @Suppress("UNCHECKED_CAST")
    fun bindingFor(viewModel: Any): ViewBinding<Any> =
        (bindings.firstOrNull { it.type == viewModel::class }
            ?: bindings.firstOrNull { it.type.isInstance(viewModel) }
            ?: throw IllegalArgumentException("No view binding for ${viewModel::class.java.name}"))
            as ViewBinding<Any>

    fun buildView(viewModel: Any, context: Context, container: ViewGroup? = null): View =
        bindingFor(viewModel).buildView(viewModel, this, context, container)

    /**
     * Whether [view] was built by the binding that shows [viewModel], so it can show it in place. A
     * layout runner registers itself through its companion, which delegates to the binding that
     * builds the view, so the two are matched by the view model type they bind.
     */
    fun canShowViewModel(view: View, viewModel: Any): Boolean =
        ViewModelUtils.bindingOf(view)?.type == bindingFor(viewModel).type

    /**
     * Shows [viewModel] in [current] when that view can show it, else builds a new view; gives the
     * view that shows it.
     */
    fun showOrBuild(current: View?, viewModel: Any, context: Context, container: ViewGroup?): View =
        if (current != null && canShowViewModel(current, viewModel)) {
            ViewModelUtils.showViewModel(current, viewModel)
            current
        } else {
            current?.let { ViewModelUtils.cleanupViewModel(it) }
            buildView(viewModel, context, container)
        }
}
