/*
 * Runs a feedback-loop state machine that tracks configuration update requests by UUID and runs
 * one combined store update for all pending ones. Callers push requests through the backdoor
 * subject, and the reducer records each new id as false. While any id is false, the update
 * feedback runs checkForConfigUpdateEffect, and its completion marks every id true.
 * requestUpdateConfiguration then emits for its id from the shared state stream; startSystem must
 * run first because it assigns the lateinit state.
 */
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
import android.app.ProgressDialog
import android.os.Handler
import com.bridabex.subtemp.R
import com.bridabex.subtemp.loadconfiguration.CombinedUpdateDelegate
import com.bridabex.subtemp.loadconfiguration.CombinedUpdateManager
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.utilities.SVError
import com.bridabex.subtemp.utilities.UIAlertView
import com.bridabex.subtemp.utilities.ZYLog

object UpdateConfigurationFlow {

    sealed class Event {
        data class RequestUpdateConfiguration(val requestId: UUID) : Event()
        object CompletedUpdateConfiguration : Event()
    }

    /**
     * Maps each request id to whether an update has finished since it was requested.
     */
    data class State(var requestsMap: Map<UUID, Boolean>)

    /**
     * An "external" reactor effect
     */
    private val backdoor: PublishSubject<Event> = PublishSubject.create()

    /**
     * Passes every event pushed into backdoor into the system on the main thread, without looking
     * at the current state.
     */
    private fun backdoorFeedback(): (ObservableSchedulerContext<State>) -> Observable<Event> = { _ ->
        backdoor.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The condition holds while at least one request is still false, so {a: true, b: false}
     * triggers an update and {a: true} does not.
     */
    internal fun getCheckForUpdatesQuery(state: State) = state.requestsMap.values.contains(false).toUnitWhenTrue

    /**
     * While the query is active, runs the update effect and turns its completion into
     * CompletedUpdateConfiguration; the Boolean result is dropped, so a failed update also marks
     * requests as finished.
     */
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
                // A repeated id is left unchanged, so re-requesting an already finished id starts
                // no new update; for example {a: true} plus request b gives {a: true, b: false}.
                if (!newMap.requestsMap.containsKey(event.requestId)) {
                    newMap.requestsMap = newMap.requestsMap.toMutableMap().apply { put(event.requestId, false) } //create a new map if there's a new requestId
                }
                newMap
            }

            is Event.CompletedUpdateConfiguration -> {
                val newMap = state.copy()
                // Every id present at completion becomes true, including ids added while the
                // update ran; for example {a: true, b: false} becomes {a: true, b: true}.
                newMap.requestsMap = newMap.requestsMap.mapValues { true } //set all values to true
                newMap
            }
        }
    }

    fun requestUpdateConfiguration(requestId: UUID): Observable<Unit> {
        backdoor.onNext(Event.RequestUpdateConfiguration(requestId))
        // Emits Unit for every state in which this id is true; replayingShare hands over the
        // latest state on subscription, so an id that is already finished emits at once.
        return state.filter { it.requestsMap[requestId] ?: false }
                .flatMap { Observable.just(Unit) }
    }

    lateinit var state: Observable<State>

    fun startSystem(activity: FragmentActivity, currentStore: Store): Disposable {
        val initialState = State(emptyMap())
        val scheduler = AndroidSchedulers.mainThread()
        // replayingShare runs the system once for all subscribers and gives each new subscriber
        // the last state.
        state = Observables.system(initialState, ::reduce, scheduler,
                listOf(backdoorFeedback(), updateConfigFeedback(activity, currentStore))
        )
                .debug("UpdateConfigSystem")
                .replayingShare()
        // This subscription keeps the system running until the returned Disposable is disposed.
        return state.subscribe()
    }
}

/**
 * Runs a CombinedUpdateManager update for the store behind a non-cancellable progress dialog, then
 * calls callback with true on success or with false once the user dismisses the error alert.
 */
internal fun checkForConfigUpdateEffect(activity: FragmentActivity,
                                        store: Store,
                                        callback:(Boolean) -> Unit) {

    ZYLog.log("Checking for settings and configuration update")

    val progressDialog = ProgressDialog(activity).apply {
        setCancelable(false)
    }

    fun logError(error: SVError?){
        if (error != null) {
            val cause = error.cause
            ZYLog.log("Error while checking for updates before ${error.message}${if (cause == null) "" else "\nCause: ${cause.message}"}")
        }
    }

    CombinedUpdateManager().run {

        setDelegate(object : CombinedUpdateDelegate {
            // Set only when the manager asks for an update, so a finish without one counts as
            // success unless an error is reported.
            var needsUpdate = false
            override fun finishedWithStoreConfigUpdate(success: Boolean?,
                                                       error: SVError?) {
                activity.runOnUiThread {
                    if (progressDialog.isShowing) progressDialog.cancel()

                    // Succeeds when no update was needed or the update itself succeeded
                    if (error == null && (!needsUpdate || success!!)) {
                        callback(true)
                    } else {
                        logError(error)
                        UIAlertView.showAlertWithTitle(activity,
                                R.string.error.getString(),
                                R.string.update_configuration_error.getString(),
                                "",
                                R.string.dismiss.getString(),
                                null,
                                Handler.Callback {
                                    // Failure is reported only after the alert is dismissed.
                                    callback(false)
                                    return@Callback false
                                })
                    }
                }
            }

            override fun performStoreConfigUpdateWithStore(store: Store,
                                                           completion: RestServiceClient.CompletionHandlerDynamicParams) {
                ZYLog.log("Updating configuration in main activity")
                needsUpdate=true
                activity.runOnUiThread {
                    progressDialog.setMessage(R.string.updating_configuration_.getString())
                    if (!progressDialog.isShowing) progressDialog.show()
                }
                performStoreConfigUpdateWithViewController(activity, activity, store, completion)
            }

            override fun progressText(text: String) {
                progressDialog.setMessage(text)
                if (!progressDialog.isShowing) progressDialog.show()
            }
        })
        // Called after setDelegate so that the manager's callbacks reach this delegate.
        startUpdatesWithStore(activity, store)
    }
}
