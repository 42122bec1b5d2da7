package com.sysalor.flow.core

/**
 * Given to a flow's render: sends events to the flow, ends it, and renders child flows, which run
 * for as long as the flow keeps rendering them.
 */
class RenderingContext internal constructor(private val node: FlowNode<*, *, *, *, *>) {

    /** The flow's event input. */
    val sink: Sink<Any?> get() = node.anySink

    fun sendEvent(event: Any?) {
        node.sendAny(event)
    }

    fun complete(output: Any?) {
        node.completeAny(output)
    }

    /**
     * Starts [flow] with [input] the first time it is rendered here, and gives its current rendering.
     * Its output goes to [onOutput]; it ends when it gives one or when this flow stops rendering it.
     */
    fun <CI, CO, CR> renderChild(input: CI, flow: Flow<CI, *, *, CO, CR>, onOutput: (CO) -> Unit): CR =
        node.renderChild(input, flow, onOutput)

    fun <CI, CO, CR> renderChild(flow: Flow<CI, *, *, CO, CR>, input: CI, onEnd: (CO) -> Unit): CR =
        node.renderChild(input, flow, onEnd)
}

fun <CI, CO, CR> RenderingContext.renderChild(workflow: Flow<CI, *, *, CO, CR>, input: CI, onOutput: (CO) -> Unit): CR =
    renderChild(input, workflow, onOutput)

fun <CI, CO, CR> RenderingContext.renderChild(input: CI, child: Flow<CI, *, *, CO, CR>, handle: (CO) -> Unit): CR =
    renderChild(input, child, handle)
