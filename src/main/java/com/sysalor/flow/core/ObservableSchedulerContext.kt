package com.sysalor.flow.core

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler

/**
 * The state stream a feedback loop reads, with the scheduler its events are delivered on.
 */
class ObservableSchedulerContext<S>(
    val source: Observable<S>,
    val scheduler: Scheduler
) : Observable<S>() {
    override fun subscribeActual(observer: Observer<in S>) {
        source.subscribe(observer)
    }
}

typealias Feedback<S, E> = (ObservableSchedulerContext<S>) -> Observable<E>
