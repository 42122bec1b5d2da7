package com.sysalor.flow.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.Feedback
import com.sysalor.flow.core.Sink
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.ViewRegistry
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.reflect.KClass

/**
 * View bindings over generated view bindings (androidx.viewbinding): [create] inflates the layout
 * and lets its build block bind it.
 */
object LayoutBinder {

    inline fun <reified VM : Any, E, VB : androidx.viewbinding.ViewBinding> create(
        noinline inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
        noinline sink: (VM) -> Sink<E>,
        noinline build: LayoutBinderBuilder<VM, E>.(VB) -> Unit
    ): ViewBinding<VM> = Binding(VM::class, inflate, sink, build)

    /** As [create], with a build block that also gets the view registry, for inner screens. */
    inline fun <reified VM : Any, E, VB : androidx.viewbinding.ViewBinding> create(
        noinline inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
        noinline sink: (VM) -> Sink<E>,
        noinline build: LayoutBinderBuilder<VM, E>.(VB, ViewRegistry) -> Unit
    ): ViewBinding<VM> = Binding(VM::class, inflate, sink) { viewBinding -> build(viewBinding, viewRegistry) }

    class Binding<VM : Any, E, VB : androidx.viewbinding.ViewBinding>(
        type: KClass<VM>,
        private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
        sink: (VM) -> Sink<E>,
        private val build: LayoutBinderBuilder<VM, E>.(VB) -> Unit
    ) : FeedbackViewBinding<VM, E>(type, sink) {
        override fun build(
            viewRegistry: ViewRegistry,
            context: Context,
            container: ViewGroup?
        ): Pair<View, List<Feedback<VM, E>>> {
            val viewBinding = inflate(LayoutInflater.from(context), container, false)
            val builder = LayoutBinderBuilder<VM, E>(viewRegistry)
            builder.build(viewBinding)
            return viewBinding.root to builder.feedbacks
        }
    }
}

/**
 * Collects the feedback loops of a [LayoutBinder]'s view.
 */
class LayoutBinderBuilder<S, E>(val viewRegistry: ViewRegistry) {

    val feedbacks = mutableListOf<Feedback<S, E>>()

    /**
     * A binding: [block] gets the screen stream and sets the subscriptions that draw it and the
     * events of the view.
     */
    fun bind(block: BindingScope<E>.(screen: Observable<S>) -> Unit) {
        feedbacks.add(com.sysalor.flow.core.bind { screen: Observable<S> ->
            val scope = BindingScope<E>()
            scope.block(screen)
            Bindings(scope.subscriptions, scope.events)
        })
    }
}

class BindingScope<E> {
    var subscriptions: List<Disposable> = listOf()

    @set:JvmName("assignEvents")
    var events: List<Observable<out E>> = listOf()

    fun setEvents(events: List<Observable<out E>>) {
        this.events = events
    }
}
