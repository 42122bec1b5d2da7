package com.sysalor.flow.core

/**
 * What a stepper answers to an event: either the flow goes on in a new state, or it ends with an
 * output.
 */
sealed class Step<out S, out O> {
    data class Advance<out S>(val state: S) : Step<S, Nothing>()
    data class End<out O>(val output: O) : Step<Nothing, O>()
}

fun <S> advance(state: S): Step<S, Nothing> = Step.Advance(state)

@JvmName("advanceState")
fun <S> S.advance(): Step<S, Nothing> = Step.Advance(this)

fun endFlow(): Step<Nothing, Unit> = Step.End(Unit)

fun <O> endFlowWith(output: O): Step<Nothing, O> = Step.End(output)

/**
 * Runs this stepper, then [other] on the state it advanced to. An end from the first one ends the
 * flow without asking the second.
 */
operator fun <S, E, O> ((S, E) -> Step<S, O>).plus(other: (S, E) -> Step<S, O>): (S, E) -> Step<S, O> {
    val first = this
    return { state, event ->
        when (val step = first(state, event)) {
            is Step.Advance -> other(step.state, event)
            is Step.End -> step
        }
    }
}
