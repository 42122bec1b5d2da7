/*
 * Builds a state-machine reducer from a small DSL: state<S> registers a table of event handlers
 * for one state type, and on<SubState, Event, ReducesTo> adds handlers to that table. create runs
 * the builder once and returns a plain (state, event) -> state function. Each call picks the first
 * registered state matcher whose class the current state is an instance of, then the first event
 * matcher in that table, and runs its handler. If either lookup finds nothing, the state comes
 * back unchanged after a verbose log.
 */
package com.sysalor.flow.core

import com.sysalor.flow.utils.Logger

class Reducer<StateT, EventT> private constructor() {

    class Matcher<T, U : T>(private val clazz: Class<U>) {
        fun matches(t: T) = clazz.isInstance(t)
    }

    /**
     * Matcher does not override equality, so registering the same state type twice adds a second
     * entry rather than replacing it, and mutableMapOf keeps insertion order, so the earlier entry
     * wins.
     */
    val stateTransitions = mutableMapOf<Matcher<StateT, out StateT>, SubStateReducers<out StateT, EventT>>()

    companion object {
        fun <StateT, EventT> create(
            build: Reducer<StateT, EventT>.() -> Unit
        ): (StateT, EventT) -> StateT {
            return Reducer<StateT, EventT>()
                .apply(build)
                .run {
                    // Falls back to the current state when no transition matches
                    { state: StateT, event: EventT ->
                        stateTransitions
                            .filterKeys { it.matches(state) }
                            .values.firstOrNull()
                            ?.transition(state, event) ?: run {
                                Logger.logVerbose("WARNING: Transition not found")
                                state
                            }
                    }
                }
        }
    }

    inline fun <reified S : StateT> state(
        build: SubStateReducers<S, EventT>.() -> Unit
    ) {
        stateTransitions[Matcher(S::class.java)] =
            SubStateReducers<S, EventT>().apply(build)
    }

    @Suppress("UNCHECKED_CAST")
    inner class SubStateReducers<S : StateT, EventT>(
        val transitions: MutableMap<Matcher<EventT, out EventT>, (S, EventT) -> StateT> = mutableMapOf()
    ) {
        /**
         * Returns null when no event matcher fits; create's lambda turns that null into the
         * unchanged state.
         */
        fun transition(state: StateT, event: EventT): StateT? {
            val f = transitions
                .filterKeys { it.matches(event) }
                .values.firstOrNull()
            return f?.invoke(state as S, event)
        }

        inline fun <reified SubState: S, reified Event: EventT, reified ReducesTo: StateT> on(
            crossinline block: SubState.(Event) -> ReducesTo
        ) {
            transitions[Matcher(Event::class.java)] = { state: S, event: EventT ->
                block(
                    state as SubState,
                    event as Event
                )
            }
        }
    }
}
