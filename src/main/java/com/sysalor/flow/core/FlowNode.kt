/*
 * Runs one flow instance. send queues events and passes them one at a time to the stepper, which
 * either enters a new state or completes the node. Each new state goes to the states subject,
 * which the feedback loops begin reading in start, and onChange asks for a new render. render
 * draws the flow, and through renderChild it keeps alive only the children drawn in that pass,
 * disposing the rest. Disposal cannot be undone: once isDone is set, send, enterState and complete
 * do nothing.
 */
package com.sysalor.flow.core

import com.sysalor.flow.utils.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * One running instance of a flow: its state, its feedback loops and its running children.
 * [onChange] asks for the whole tree to be rendered again.
 */
internal class FlowNode<I, S, E, O, R>(
    private val flow: Flow<I, S, E, O, R>,
    input: I,
    var onOutput: (O) -> Unit,
    private val onChange: () -> Unit
) {
    private var state: S = flow.initialState(input)
    /**
     * It is seeded with the initial state, so a feedback that subscribes in start gets it at once.
     */
    private val states = BehaviorSubject.createDefault<Any>(Box(state))
    private val disposables = CompositeDisposable()
    private val queue = ArrayDeque<E>()
    private var processing = false
    private var children = mutableMapOf<Flow<*, *, *, *, *>, FlowNode<*, *, *, *, *>>()
    private var renderedChildren: MutableMap<Flow<*, *, *, *, *>, FlowNode<*, *, *, *, *>>? = null
    private var onEnded: () -> Unit = {}

    var isDone = false
        private set

    val sink: Sink<E> = { event -> send(event) }

    /** The same input, for a rendering context, which does not know the event type. */
    val anySink: Sink<Any?> = { event -> sendAny(event) }

    /** Wraps the state, as a state may be null and Rx streams carry no nulls. */
    private class Box<S>(val value: S)

    @Suppress("UNCHECKED_CAST")
    fun start() {
        val context = ObservableSchedulerContext(
            states.map { (it as Box<S>).value },
            AndroidSchedulers.mainThread()
        )
        flow.feedbacks.forEach { feedback ->
            disposables.add(
                feedback(context)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { event -> send(event) },
                        { error -> Logger.logVerbose("Feedback of $flow failed: $error") }
                    )
            )
        }
    }

    fun send(event: E) {
        if (isDone) return
        queue.addLast(event)
        // A send made while a step runs, such as one from a render or a feedback, only queues
        // here. The outer loop steps it later, so the stepper is never re-entered.
        if (processing) return
        processing = true
        try {
            while (queue.isNotEmpty() && !isDone) {
                when (val step = flow.stepper(state, queue.removeFirst())) {
                    is Step.Advance -> enterState(step.state)
                    is Step.End -> complete(step.output)
                }
            }
        } finally {
            processing = false
            // Clearing here drops events still queued when the node completed or when the stepper
            // threw.
            queue.clear()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun sendAny(event: Any?) = send(event as E)

    fun enterState(newState: S) {
        if (isDone) return
        state = newState
        states.onNext(Box(newState))
        onChange()
    }

    fun complete(output: O) {
        if (isDone) return
        // Disposing first turns later calls into no-ops and stops the feedbacks before the output
        // is handed on.
        dispose()
        // For a child, this removes it from its parent's maps, so a later render of the same flow
        // starts a fresh node.
        onEnded()
        onOutput(output)
        onChange()
    }

    @Suppress("UNCHECKED_CAST")
    fun completeAny(output: Any?) = complete(output as O)

    fun render(): R {
        val rendered = mutableMapOf<Flow<*, *, *, *, *>, FlowNode<*, *, *, *, *>>()
        renderedChildren = rendered
        // Points the flow's sink, send, enterState and complete at this node, the one that
        // rendered last.
        flow.runningNode = this
        val rendering = try {
            flow.render(state, RenderingContext(this))
        } finally {
            // It is cleared even on failure, so a renderChild call outside a render pass throws.
            renderedChildren = null
        }
        // Children this pass did not render stop.
        children.filterKeys { it !in rendered }.values.forEach { it.dispose() }
        children = rendered
        return rendering
    }

    @Suppress("UNCHECKED_CAST")
    fun <CI, CO, CR> renderChild(input: CI, childFlow: Flow<CI, *, *, CO, CR>, onOutput: (CO) -> Unit): CR {
        val rendered = renderedChildren
            ?: throw IllegalStateException("renderChild called outside render of $flow")
        // Reuses a child already drawn in this pass or kept from the last pass. Otherwise it
        // starts a new one, so input is read only when a child is created.
        val child = (rendered[childFlow] ?: children[childFlow]) as FlowNode<CI, Any?, Any?, CO, CR>?
            ?: FlowNode(childFlow as Flow<CI, Any?, Any?, CO, CR>, input, onOutput, onChange).also {
                it.onEnded = {
                    children.remove(childFlow)
                    renderedChildren?.remove(childFlow)
                }
                it.start()
            }
        // Takes the newest callback, so an output reaches the handler from the latest render.
        child.onOutput = onOutput
        rendered[childFlow] = child
        return child.render()
    }

    fun dispose() {
        if (isDone) return
        isDone = true
        disposables.dispose()
        children.values.forEach { it.dispose() }
        children.clear()
    }
}
