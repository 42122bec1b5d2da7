package com.sysalor.flow.ui.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.flow.core.Feedback
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.Sink
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.ViewModelHolder
import com.sysalor.flow.ui.views.core.ViewModelUtils
import com.sysalor.flow.ui.views.core.ViewRegistry
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import kotlin.reflect.KClass

/**
 * A view binding whose view is driven by feedback loops: they read the view models shown, and the
 * events they give go to the sink of the latest view model.
 */
abstract class FeedbackViewBinding<VM : Any, E>(
    override val type: KClass<VM>,
    private val sink: (VM) -> Sink<E>
) : ViewBinding<VM> {

    /** Builds the view and the feedback loops that drive it. */
    protected abstract fun build(
        viewRegistry: ViewRegistry,
        context: Context,
        container: ViewGroup?
    ): Pair<View, List<Feedback<VM, E>>>

    override fun buildView(
        initialViewModel: VM,
        viewRegistry: ViewRegistry,
        context: Context,
        container: ViewGroup?
    ): View {
        val (view, feedbacks) = build(viewRegistry, context, container)
        val viewModels = BehaviorSubject.createDefault<Any>(initialViewModel)
        @Suppress("UNCHECKED_CAST")
        val screens = viewModels.map { it as VM }
        val schedulerContext = ObservableSchedulerContext(screens, AndroidSchedulers.mainThread())
        val disposable = Observable.merge(feedbacks.map { it(schedulerContext) })
            .subscribe { event ->
                @Suppress("UNCHECKED_CAST")
                sink(viewModels.value as VM)(event)
            }
        ViewModelUtils.attach(view, ViewModelHolder(this, viewModels, disposable))
        return view
    }
}
