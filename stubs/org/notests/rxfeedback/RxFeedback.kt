// Stand-in for RxFeedback.kt (org.notests.rxfeedback, by NoTests), which is not served here.
// Written from the app's calls, on RxJava 2: a system is a feedback loop whose state is the scan of
// the reducer over the events of all its feedbacks; each feedback sees the state stream (the latest
// state replayed) and the scheduler the events are reduced on.
package org.notests.rxfeedback

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject
import org.notests.sharedsequence.Driver
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asDriver
import org.notests.sharedsequence.asSignal
import org.notests.sharedsequence.empty

sealed class Optional<out T> {
    data class Some<out T>(val data: T) : Optional<T>()

    class None<out T> : Optional<T>() {
        override fun equals(other: Any?): Boolean = other is None<*>
        override fun hashCode(): Int = 0
        override fun toString(): String = "None"
    }
}

class ObservableSchedulerContext<Element>(val source: Observable<Element>, val scheduler: Scheduler)

typealias Feedback<State, Event> = (ObservableSchedulerContext<State>) -> Observable<Event>

/** What a binding holds while it runs: its UI subscriptions, and the events it sends to the system. */
class Bindings<Event : Any>(
    val subscriptions: Iterable<Disposable>,
    val events: Iterable<Observable<out Event>>
) : Disposable {
    private var disposed = false

    override fun dispose() {
        disposed = true
        subscriptions.forEach { it.dispose() }
    }

    override fun isDisposed(): Boolean = disposed

    companion object {
        /** Bindings for a Driver-based system: failing event sources end quietly. */
        fun <Event : Any> safe(subscriptions: Iterable<Disposable>, events: Iterable<Observable<out Event>>): Bindings<Event> =
            Bindings(subscriptions, listOf(Observable.merge(events).asSignal(Signal.empty()).asObservable()))
    }
}

object Observables

fun <State : Any, Event : Any> Observables.system(
    initialState: State,
    reduce: (State, Event) -> State,
    scheduler: Scheduler,
    scheduledFeedback: Iterable<Feedback<State, Event>>
): Observable<State> = Observable.defer {
    val state = ReplaySubject.createWithSize<State>(1)
    val context = ObservableSchedulerContext<State>(state, scheduler)
    // Events are reduced on the scheduler, after the emission that caused them has finished.
    val events = Observable.merge(scheduledFeedback.map { it(context) }).observeOn(scheduler)
    events.scan(initialState) { current, event -> reduce(current, event) }
        .doOnNext { state.onNext(it) }
}

fun <State : Any, Event : Any> Driver.Companion.system(
    initialState: State,
    reduce: (State, Event) -> State,
    feedback: Iterable<(Driver<State>) -> Signal<Event>>
): Driver<State> =
    Observables.system(
        initialState,
        reduce,
        AndroidSchedulers.mainThread(),
        feedback.map { each ->
            { context: ObservableSchedulerContext<State> ->
                each(context.source.asDriver(Driver.empty())).asObservable()
            }
        }
    ).asDriver(Driver.empty())

/** Subscribes the bindings when the system starts and disposes them when it stops. */
fun <State : Any, Event : Any> bind(bindings: (ObservableSchedulerContext<State>) -> Bindings<Event>): Feedback<State, Event> =
    { context ->
        Observable.using(
            { bindings(context) },
            { Observable.merge(it.events).concatWith(Observable.never()) },
            { it.dispose() }
        )
    }

fun <State : Any, Event : Any> bindSafe(bindings: (Driver<State>) -> Bindings<Event>): (Driver<State>) -> Signal<Event> =
    { state ->
        Observable.using(
            { bindings(state) },
            { Observable.merge(it.events).concatWith(Observable.never()) },
            { it.dispose() }
        ).asSignal(Signal.empty())
    }

/**
 * Runs the effects of the query's value each time that value changes, disposing the effects of the
 * previous value; while the query is None no effect runs.
 */
fun <State : Any, Query, Event : Any> react(
    query: (State) -> Optional<Query>,
    effects: (Query) -> Observable<out Event>
): Feedback<State, Event> = { context ->
    context.source.map { query(it) }
        .distinctUntilChanged()
        .switchMap { value ->
            when (value) {
                is Optional.Some -> effects(value.data).observeOn(context.scheduler)
                is Optional.None -> Observable.empty()
            }
        }
}

fun <State, Query, Event> reactSafe(
    query: (State) -> Optional<Query>,
    effects: (Query) -> Signal<Event>
): (Driver<State>) -> Signal<Event> = { state ->
    state.asObservable().map { query(it) }
        .distinctUntilChanged()
        .switchMap { value ->
            when (value) {
                is Optional.Some -> effects(value.data).asObservable()
                is Optional.None -> Observable.empty()
            }
        }
        .asSignal(Signal.empty())
}
