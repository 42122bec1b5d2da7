package com.sysalor.flow.ui.views.core

import android.view.View
import com.sysalor.R
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * The view models a built view shows, kept on the view: later view models go to [viewModels], and
 * [disposable] stops what the binding runs for the view.
 */
class ViewModelHolder(
    val binding: ViewBinding<*>,
    val viewModels: BehaviorSubject<Any>,
    val disposable: Disposable
)

object ViewModelUtils {

    fun attach(view: View, holder: ViewModelHolder) {
        view.setTag(R.id.flow_view_model_holder, holder)
    }

    fun holderOf(view: View): ViewModelHolder? =
        view.getTag(R.id.flow_view_model_holder) as? ViewModelHolder

    fun bindingOf(view: View): ViewBinding<*>? = holderOf(view)?.binding

    /** Gives [viewModel] to the view built for an earlier one of the same binding. */
    fun showViewModel(view: View, viewModel: Any?) {
        if (viewModel != null) holderOf(view)?.viewModels?.onNext(viewModel)
    }

    /** Stops the view's binding: its subscriptions, feedbacks and inner views. */
    fun cleanupViewModel(view: View) {
        holderOf(view)?.let {
            it.disposable.dispose()
            it.viewModels.onComplete()
        }
        view.setTag(R.id.flow_view_model_holder, null)
    }
}
