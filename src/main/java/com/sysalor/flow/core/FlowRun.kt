package com.sysalor.flow.core

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * A flow running at the top of a host: its renderings, each time a state of it or of a child
 * changes, and its end (the renderings complete). Null renderings come as [NoRendering].
 */
class FlowRun<I, O> internal constructor(
    flow: Flow<I, *, *, O, *>,
    input: I,
    onOutput: (O) -> Unit
) : Disposable {

    object NoRendering

    private val renderingSubject = BehaviorSubject.create<Any>()
    private var rendering = false
    private var pending = false
    private val root: FlowNode<*, *, *, O, *>

    val renderings: Observable<Any> get() = renderingSubject

    init {
        @Suppress("UNCHECKED_CAST")
        root = FlowNode(flow as Flow<I, Any?, Any?, O, Any?>, input, onOutput, ::requestRender)
        root.start()
        requestRender()
    }

    private fun requestRender() {
        if (rendering) {
            pending = true
            return
        }
        rendering = true
        try {
            do {
                pending = false
                if (root.isDone) {
                    // An ended flow shows nothing more: its host clears its screen and modals.
                    renderingSubject.onComplete()
                    break
                }
                renderingSubject.onNext(root.render() ?: NoRendering)
            } while (pending)
        } finally {
            rendering = false
        }
    }

    override fun dispose() {
        root.dispose()
        renderingSubject.onComplete()
    }

    override fun isDisposed(): Boolean = root.isDone
}
