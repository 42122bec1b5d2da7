package com.sysalor.flow.ui.core

import com.sysalor.flow.ui.views.core.StackBinding

/**
 * View models shown as layers, the last one on top.
 */
class ViewModelList(val viewModels: List<Any>) {

    object Binding : StackBinding<ViewModelList>(ViewModelList::class) {
        override fun layersOf(viewModel: ViewModelList): List<Any> = viewModel.viewModels
    }
}
