package com.sysalor.flow.ui.views.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import kotlin.reflect.KClass

/**
 * Builds the view of one type of view model (screen). The view shows later view models of the same
 * binding through [ViewModelUtils.showViewModel].
 */
interface ViewBinding<VM : Any> {
    val type: KClass<VM>

    fun buildView(
        initialViewModel: VM,
        viewRegistry: ViewRegistry,
        context: Context,
        container: ViewGroup?
    ): View
}
