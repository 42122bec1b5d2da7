package com.sysalor.flow.core

import android.app.Activity
import com.sysalor.flow.ui.views.core.ViewRegistry
import com.sysalor.flow.ui.views.core.WorkflowLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Runs [flow] from [input] as the content of [activity], showing its renderings with
 * [viewRegistry]; its output goes to [callback]. Disposing stops the flow and clears the screen.
 */
fun <I, O> startFlow(
    activity: Activity,
    input: I,
    flow: Flow<I, *, *, O, *>,
    callback: (O) -> Unit,
    viewRegistry: ViewRegistry
): Disposable {
    val layout = WorkflowLayout(activity)
    activity.setContentView(layout)
    val run = FlowRun(flow, input, callback)
    return CompositeDisposable(layout.start(run.renderings, viewRegistry), run)
}

fun <I, O> startFlow(
    activity: Activity,
    input: I,
    flow: Flow<I, *, *, O, *>,
    appViewRegistry: ViewRegistry,
    onEnd: (O) -> Unit
): Disposable = startFlow(activity, input, flow, onEnd, appViewRegistry)

@JvmName("startFlowInActivity")
fun <I, O> Activity.startFlow(
    input: I,
    flow: Flow<I, *, *, O, *>,
    callback: (O) -> Unit,
    viewRegistry: ViewRegistry
): Disposable = startFlow(this, input, flow, callback, viewRegistry)
