/*
 * Turns two kinds of feedback callback into Rx feedback loops, where each query from react becomes
 * an Observable of events. The plain callback pushes events through an emitter, while the
 * coroutine form either runs a suspend block through rxObservable in a MainScope or converts a
 * Flow with asObservable.
 */
package com.bridabex.subtemp.utilities.sysaLor

import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.react
import com.bridabex.nomeMp.utils.ReactCoroutines
import com.bridabex.nomeMp.utils.ReactFeedbackCallback
import com.bridabex.subtemp.rxfeedback.rxObservable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.rx2.asObservable

fun <StateT : Any, QueryT : Any, EventT : Any> ReactFeedbackCallback<StateT, QueryT, EventT>.toRx(): (ObservableSchedulerContext<StateT>) -> Observable<EventT> {
    val callback = this
    return react(callback.query) { query ->
        Observable.create { emitter ->
            emitEffects(callback, query, emitter)
        }
    }
}
/**
 * Each event the effect produces goes straight to onNext; this function never completes or errors
 * the emitter.
 */
private fun<StateT : Any, QueryT : Any, EventT : Any> emitEffects(callback: ReactFeedbackCallback<StateT, QueryT, EventT>, query: QueryT, emitter: ObservableEmitter<EventT>) {
    callback.effects.invoke(query) { emitter.onNext(it) }
}


@Suppress("EXPERIMENTAL_API_USAGE")
fun <StateT : Any, QueryT: Any, EventT: Any> ReactCoroutines<StateT, QueryT, EventT>.toRx():  (ObservableSchedulerContext<StateT>) -> Observable<EventT> {
    val coroutines = this
    return when (coroutines) {
        is ReactCoroutines.Suspend ->  {
            react(coroutines.query) { query ->
                rxObservable(MainScope()) {
                    coroutines.effects(query)
                }
            }
        }
        is ReactCoroutines.Flow ->  {
            // For the Flow variant, both query and effects are forced non-null, so a null either
            // one throws NullPointerException when the loop is built or when a query arrives.
            react(coroutines.query!!) { query ->
                 coroutines.effects!!(query).asObservable()
            }
        }
    }

}
