@file:JvmName("FeedbacksToRxKt")

package com.bridabex.sysaLorUtils

import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.react
import io.reactivex.Observable

/**
 * This effect as a feedback loop of a flow: the effect runs for each distinct query, and its
 * result is sent as an event.
 */
fun <S, Q : Any, E : Any> Feedbacks.Effect<S, Q, E>.toRx(): (ObservableSchedulerContext<S>) -> Observable<E> {
    val feedback = this
    return react(feedback.query) { query -> Observable.fromCallable { feedback.effect(query) } }
}
