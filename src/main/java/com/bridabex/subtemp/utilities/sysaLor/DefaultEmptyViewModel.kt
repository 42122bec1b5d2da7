/*
 * Gives a flow state that has nothing of its own to draw a screen model and a view binding.
 * Building the view yields an empty FrameLayout with a view model holder attached to it.
 */
package com.bridabex.subtemp.utilities.sysaLor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.ViewModelHolder
import com.sysalor.flow.ui.views.core.ViewModelUtils
import com.sysalor.flow.ui.views.core.ViewRegistry
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.BehaviorSubject
import kotlin.reflect.KClass

/**
 * The screen of a flow state that has only a modal to show: an empty view under it.
 */
class DefaultEmptyViewModel {

    /**
     * Every instance compares equal to every other, and hashCode returns a constant to agree with
     * that.
     */
    override fun equals(other: Any?): Boolean = other is DefaultEmptyViewModel

    override fun hashCode(): Int = 0

    object Binding : ViewBinding<DefaultEmptyViewModel> {
        override val type: KClass<DefaultEmptyViewModel> = DefaultEmptyViewModel::class

        override fun buildView(
            initialViewModel: DefaultEmptyViewModel,
            viewRegistry: ViewRegistry,
            context: Context,
            container: ViewGroup?
        ): View = FrameLayout(context).also {
            // The holder pairs this binding with a subject that starts at the initial model, and
            // with an empty disposable because there is no subscription to cancel.
            ViewModelUtils.attach(
                it,
                ViewModelHolder(this, BehaviorSubject.createDefault<Any>(initialViewModel), Disposables.empty())
            )
        }
    }
}
