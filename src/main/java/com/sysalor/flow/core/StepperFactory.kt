package com.sysalor.flow.core

import com.sysalor.flow.utils.Logger

/**
 * Builds a stepper from per-state blocks of per-event transitions, like [Reducer] does for plain
 * reducers: the first registered state block whose class matches the state is used, and in it the
 * first transition whose class matches the event. With no transition the flow stays in its state.
 */
object StepperFactory {

    fun <S, E, O> create(build: StepperBuilder<S, E, O>.() -> Unit): (S, E) -> Step<S, O> {
        val builder = StepperBuilder<S, E, O>().apply(build)
        return { state: S, event: E ->
            builder.stateSteps
                .firstOrNull { (matcher, _) -> matcher.matches(state) }
                ?.second
                ?.step(state, event)
                ?: run {
                    Logger.logVerbose("WARNING: Transition not found")
                    advance(state)
                }
        }
    }
}

class StepperBuilder<S, E, O> {

    val stateSteps = mutableListOf<Pair<Reducer.Matcher<S, out S>, SubStateSteps<S, *, E, O>>>()

    inline fun <reified Sub : S> state(build: SubStateSteps<S, Sub, E, O>.() -> Unit) {
        stateSteps.add(Reducer.Matcher<S, Sub>(Sub::class.java) to SubStateSteps<S, Sub, E, O>().apply(build))
    }

    inline fun <reified Sub : S> inState(build: SubStateSteps<S, Sub, E, O>.() -> Unit) = state(build)
}

class SubStateSteps<S, Sub : S, E, O> {

    val transitions = mutableListOf<Pair<Reducer.Matcher<E, out E>, (Any?, Any?) -> Step<S, O>>>()

    @Suppress("UNCHECKED_CAST")
    inline fun <reified Ev : E> on(noinline block: Sub.(Ev) -> Step<S, O>) {
        transitions.add(Reducer.Matcher<E, Ev>(Ev::class.java) to { state: Any?, event: Any? ->
            block(state as Sub, event as Ev)
        })
    }

    fun step(state: S, event: E): Step<S, O>? =
        transitions.firstOrNull { (matcher, _) -> matcher.matches(event) }?.second?.invoke(state, event)
}
