package com.sysalor.flow.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.sysalor.flow.core.Feedback
import com.sysalor.flow.core.Sink
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.ViewRegistry
import kotlin.reflect.KClass

/**
 * Drives an inflated layout from its view models through feedback loops.
 */
interface LayoutRunner<VM : Any, E> {

    fun feedbacks(): List<Feedback<VM, E>>

    /**
     * Inflates [layoutId] for each view model of [type] and runs the feedbacks of the runner made by
     * [viewConstructor]; events go to the view model's [sink].
     */
    class Binding<VM : Any, E>(
        type: KClass<VM>,
        @LayoutRes private val layoutId: Int,
        private val viewConstructor: (View, ViewRegistry) -> LayoutRunner<VM, E>,
        sink: (VM) -> Sink<E>
    ) : FeedbackViewBinding<VM, E>(type, sink) {
        override fun build(
            viewRegistry: ViewRegistry,
            context: Context,
            container: ViewGroup?
        ): Pair<View, List<Feedback<VM, E>>> {
            val view = LayoutInflater.from(context).inflate(layoutId, container, false)
            return view to viewConstructor(view, viewRegistry).feedbacks()
        }
    }

    companion object {
        inline fun <reified VM : Any, E> bind(
            @LayoutRes layoutId: Int,
            noinline constructor: (View) -> LayoutRunner<VM, E>,
            noinline sink: (VM) -> Sink<E>
        ): ViewBinding<VM> = Binding(VM::class, layoutId, { view, _ -> constructor(view) }, sink)
    }
}
