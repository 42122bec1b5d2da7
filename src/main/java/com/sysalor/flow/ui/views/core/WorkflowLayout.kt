package com.sysalor.flow.ui.views.core

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.sysalor.R
import com.sysalor.flow.core.FlowRun
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The view a host shows a flow in (id workflow_layout): it shows each rendering through the view
 * registry, in place when the view on screen can show it.
 */
class WorkflowLayout(context: Context) : FrameLayout(context) {

    private var current: View? = null

    init {
        id = R.id.workflow_layout
    }

    fun start(renderings: Observable<Any>, viewRegistry: ViewRegistry): Disposable =
        renderings.doOnDispose { clear() }.subscribe(
            { rendering -> show(rendering, viewRegistry) },
            { error -> throw error },
            { clear() }
        )

    private fun show(rendering: Any, viewRegistry: ViewRegistry) {
        if (rendering === FlowRun.NoRendering) {
            clear()
            return
        }
        val view = viewRegistry.showOrBuild(current, rendering, context, this)
        if (view !== current) {
            current?.let { removeView(it) }
            addView(view)
            current = view
        }
    }

    private fun clear() {
        current?.let {
            ViewModelUtils.cleanupViewModel(it)
            removeView(it)
        }
        current = null
    }
}
