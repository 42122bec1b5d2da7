package com.sysalor.flow.core

/**
 * A flow: a state machine ([stepper]) started from an input, side effects run as feedback loops on
 * its state, and a rendering (screens, modals) drawn from each state. It ends when a step ends it,
 * with an output.
 *
 * The members [sink], [send], [enterState] and [complete] act on the running instance of this flow
 * that rendered last.
 */
abstract class Flow<I, S, E, O, R>(
    val stepper: (S, E) -> Step<S, O>,
    val feedbacks: List<Feedback<S, E>> = listOf()
) {
    abstract fun initialState(input: I): S

    abstract fun render(state: S, context: RenderingContext): R

    internal var runningNode: FlowNode<I, S, E, O, R>? = null

    private fun node(): FlowNode<I, S, E, O, R> =
        runningNode ?: throw IllegalStateException("$this is not running")

    /** The running flow's event input. */
    val sink: Sink<E>
        get() = node().sink

    fun sink(): Sink<E> = sink

    fun send(event: E) {
        runningNode?.send(event)
    }

    fun enterState(state: S) {
        runningNode?.enterState(state)
    }

    fun complete(output: O) {
        runningNode?.complete(output)
    }

    companion object {
        operator fun <I, S, E, O, R> invoke(
            start: (I) -> S,
            stepper: (S, E) -> Step<S, O>,
            initialSideEffects: List<Feedback<S, E>>,
            render: (S, RenderingContext) -> R
        ): Flow<I, S, E, O, R> = Flow(start, stepper, initialSideEffects, render)
    }
}

/**
 * A flow made of functions.
 */
fun <I, S, E, O, R> Flow(
    initialState: (I) -> S,
    stepper: (S, E) -> Step<S, O>,
    feedbacks: List<Feedback<S, E>>,
    render: (S, RenderingContext) -> R
): Flow<I, S, E, O, R> = object : Flow<I, S, E, O, R>(stepper, feedbacks) {
    override fun initialState(input: I): S = initialState(input)
    override fun render(state: S, context: RenderingContext): R = render(state, context)
}

operator fun <I, S, E, O, R> Flow.Companion.invoke(
    start: (I) -> S,
    stepFun: (S, E) -> Step<S, O>,
    bindings: List<Feedback<S, E>>,
    viewForState: (S, RenderingContext) -> R
): Flow<I, S, E, O, R> = Flow(start, stepFun, bindings, viewForState)

/**
 * A flow made of functions, whose feedback loops are given under the name feedbackLoops.
 */
@JvmName("flowWithFeedbackLoops")
fun <I, S, E, O, R> Flow(
    initialState: (I) -> S,
    stepper: (S, E) -> Step<S, O>,
    feedbackLoops: Iterable<Feedback<S, E>>,
    render: (S, RenderingContext) -> R
): Flow<I, S, E, O, R> = Flow(initialState, stepper, feedbackLoops.toList(), render)

/**
 * A flow typed by its state, input and output only: its stepper takes the events its feedback
 * loops and its rendering send, and it renders anything (a screen, a modal or nothing).
 */
@JvmName("flowOfStateInputOutput")
@Suppress("UNCHECKED_CAST")
fun <S, I, O> Flow(
    initialState: (I) -> S,
    stateMachineStepper: (S, Nothing) -> Step<S, O>,
    feedbacks: List<Feedback<S, *>>,
    render: (S, RenderingContext) -> Any?
): Flow<I, S, Any?, O, Any?> = Flow(
    initialState,
    stateMachineStepper as (S, Any?) -> Step<S, O>,
    feedbacks.map { it as Feedback<S, Any?> },
    render
)
