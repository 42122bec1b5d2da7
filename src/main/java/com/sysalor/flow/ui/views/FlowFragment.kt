/*
 * Hosts a flow inside a fragment. Each view creation starts a new FlowRun from parameters() and
 * shows its renderings in a WorkflowLayout. Destroying the view disposes both, which ends the
 * flow.
 */
package com.sysalor.flow.ui.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.FlowRun
import com.sysalor.flow.ui.views.core.ViewRegistry
import com.sysalor.flow.ui.views.core.WorkflowLayout
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * A fragment that runs the flow of its [parameters] while its view exists, and gives the flow's
 * output on [output].
 */
abstract class FlowFragment<I, S, O : Any> : Fragment() {

    inner class Parameters(
        val input: I,
        val flow: Flow<I, S, *, O, *>,
        val viewRegistry: ViewRegistry
    )

    abstract fun parameters(): Parameters

    /**
     * Outputs of every run of this fragment come here, and subscribers see only those sent after
     * they subscribe.
     */
    private val outputs = PublishSubject.create<O>()
    private val running = CompositeDisposable()

    val output: Observable<O> get() = outputs

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val parameters = parameters()
        val layout = WorkflowLayout(inflater.context)
        val run = FlowRun(parameters.flow, parameters.input) { outputs.onNext(it) }
        running.addAll(layout.start(run.renderings, parameters.viewRegistry), run)
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the run and the layout but keeps the container usable for the next
        // onCreateView.
        running.clear()
    }
}
