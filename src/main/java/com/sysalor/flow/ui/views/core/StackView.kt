/*
 * Builds a FrameLayout that keeps one child view per layer of its view model, in layer order, with
 * only the last one shown. buildView seeds a BehaviorSubject with the first view model. Its
 * subscription runs showLayers at once and again for each later view model that
 * ViewModelUtils.showViewModel pushes through the holder attached to the frame. Disposing that
 * holder stops the subscription and cleans up the binding of each child still in the frame.
 */
package com.sysalor.flow.ui.views.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlin.reflect.KClass

/**
 * A view binding for a list of view models shown as layers: each layer's view is kept while its
 * position shows view models of the same binding; only the top layer is visible.
 */
abstract class StackBinding<VM : Any>(override val type: KClass<VM>) : ViewBinding<VM> {

    /**
     * Gives the view models to show from bottom to top; the last one is the visible layer.
     */
    protected abstract fun layersOf(viewModel: VM): List<Any>

    override fun buildView(
        initialViewModel: VM,
        viewRegistry: ViewRegistry,
        context: Context,
        container: ViewGroup?
    ): View {
        val frame = FrameLayout(context)
        frame.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val viewModels = BehaviorSubject.createDefault<Any>(initialViewModel)
        val subscription = viewModels.subscribe { viewModel ->
            @Suppress("UNCHECKED_CAST")
            showLayers(frame, layersOf(viewModel as VM), viewRegistry)
        }
        val disposable = object : Disposable {
            private var disposed = false
            override fun dispose() {
                disposed = true
                subscription.dispose()
                for (i in 0 until frame.childCount) ViewModelUtils.cleanupViewModel(frame.getChildAt(i))
            }

            override fun isDisposed() = disposed
        }
        ViewModelUtils.attach(frame, ViewModelHolder(this, viewModels, disposable))
        return frame
    }

    private fun showLayers(frame: FrameLayout, layers: List<Any>, viewRegistry: ViewRegistry) {
        layers.forEachIndexed { index, layer ->
            val current = if (index < frame.childCount) frame.getChildAt(index) else null
            // Reuses the child at this index when its binding can show the layer; otherwise
            // showOrBuild cleans that child up and builds a new view.
            val view = viewRegistry.showOrBuild(current, layer, frame.context, frame)
            if (view !== current) {
                if (current != null) frame.removeViewAt(index)
                frame.addView(view, index)
            }
            // With three layers, indices 0 and 1 are GONE and index 2 is VISIBLE.
            view.visibility = if (index == layers.lastIndex) View.VISIBLE else View.GONE
        }
        // Drops surplus children from the end, cleaning each first so its binding stops. For
        // example, 4 children and 2 layers remove index 3, then index 2.
        while (frame.childCount > layers.size) {
            val last = frame.getChildAt(frame.childCount - 1)
            ViewModelUtils.cleanupViewModel(last)
            frame.removeView(last)
        }
    }
}
