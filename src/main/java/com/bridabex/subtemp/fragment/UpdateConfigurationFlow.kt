package com.bridabex.subtemp.fragment

import androidx.fragment.app.FragmentActivity
import com.jakewharton.rx.replayingShare
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.rxfeedback.debug
import com.bridabex.subtemp.rxfeedback.toUnitWhenTrue
import com.bridabex.subtemp.rxfeedback.reactNullable
import com.bridabex.subtemp.rxfeedback.toObservable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import org.notests.rxfeedback.ObservableSchedulerContext
import org.notests.rxfeedback.Observables
import org.notests.rxfeedback.system
import java.util.UUID

object UpdateConfigurationFlow {

    sealed class Event {
        data class RequestUpdateConfiguration(val requestId: UUID) : Event()
        object CompletedUpdateConfiguration : Event()
    }

    data class State(var requestsMap: Map<UUID, Boolean>)

    /**
     * An "external" reactor effect
     */
    private val backdoor: PublishSubject<Event> = PublishSubject.create()

    private fun backdoorFeedback(): (ObservableSchedulerContext<State>) -> Observable<Event> = { _ ->
        backdoor.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Yields Unit while any request is still false, so the update effect runs; an empty or fully
     * completed map yields null and stops it.
     */
    internal fun getCheckForUpdatesQuery(state: State) = state.requestsMap.values.contains(false).toUnitWhenTrue

    private fun updateConfigFeedback(activity: FragmentActivity, store: Store): (ObservableSchedulerContext<State>) -> Observable<Event> {
        return reactNullable(query = { state ->
            getCheckForUpdatesQuery(state)
        }) { _ ->
            ::checkForConfigUpdateEffect
                    .toObservable()(activity, store)
                    .map { Event.CompletedUpdateConfiguration }
        }
    }

    fun reduce(state: State, event: Event): State {
        return when (event) {
            is Event.RequestUpdateConfiguration -> {
                val newMap = state.copy()
                // A repeated id keeps its existing value, so an id already completed stays true.
                if (!newMap.requestsMap.containsKey(event.requestId)) {
                    newMap.requestsMap = newMap.requestsMap.toMutableMap().apply { put(event.requestId, false) } //create a new map if there's a new requestId
                }
                newMap
            }

            is Event.CompletedUpdateConfiguration -> {
                val newMap = state.copy()
                // One completed update marks every pending request done, not just the one that
                // triggered it.
                newMap.requestsMap = newMap.requestsMap.mapValues { true } //set all values to true
                newMap
            }
        }
    }

    fun requestUpdateConfiguration(requestId: UUID): Observable<Unit> {
        // startSystem must have run first: state is lateinit and throws if unset.
        backdoor.onNext(Event.RequestUpdateConfiguration(requestId))
        // An unknown id reads as not done; emits Unit for each state where this id is done.
        return state.filter { it.requestsMap[requestId] ?: false }
                .flatMap { Observable.just(Unit) }
    }

    lateinit var state: Observable<State>

    fun startSystem(activity: FragmentActivity, currentStore: Store): Disposable {
        val initialState = State(emptyMap())
        val scheduler = AndroidSchedulers.mainThread()
        state = Observables.system(initialState, ::reduce, scheduler,
                listOf(backdoorFeedback(), updateConfigFeedback(activity, currentStore))
        )
                .debug("UpdateConfigSystem")
                .replayingShare()
        // This subscription keeps the system running until the returned Disposable is disposed.
        return state.subscribe()
    }
}
