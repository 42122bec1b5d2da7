package com.bridabex.sysaLorUtils

/**
 * Platform-free side effects of the shared flows: while [query] of the state gives a value, the
 * effect runs once for it and its result is the next event.
 */
object Feedbacks {

    abstract class Effect<S, Q, E>(
        val query: (S) -> Q?,
        val effect: (Q) -> E
    )

    class Feedback<S, Q, E>(query: (S) -> Q?, effect: (Q) -> E) : Effect<S, Q, E>(query, effect)

    class Reaction<S, Q, E>(query: (S) -> Q?, effect: (Q) -> E) : Effect<S, Q, E>(query, effect)

    class React<S, Q, E>(query: (S) -> Q?, effect: (Q) -> E) : Effect<S, Q, E>(query, effect)
}
