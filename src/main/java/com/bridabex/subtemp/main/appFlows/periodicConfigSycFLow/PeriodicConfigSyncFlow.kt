/*
 * Runs configuration sync as a state machine: the stepper folds events into
 * PeriodicConfigSyncState, two feedback loops supply events, and render turns state into a modal
 * or a running child flow. Outside callers push events through the shared globalSyncRequest
 * subject, and the timer loop emits ConfigSyncTimerExpired when the app is in the foreground and
 * idle. A non-null syncingState makes render run updateConfigFlow, whose completion goes back to
 * the stepper and out on updateConfigCompletedPublishSubject.
 */
package com.bridabex.subtemp.main.appFlows.periodicConfigSycFLow

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.react
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.AlertModal.Button.POSITIVE
import com.sysalor.flow.ui.core.modals.Modal
import com.bridabex.nomeMp.utils.datetime.clock
import com.bridabex.subtemp.R
import com.bridabex.subtemp.loadconfiguration.flow.UpdateConfigFlowInput
import com.bridabex.subtemp.loadconfiguration.flow.updateConfigFlow
import com.bridabex.subtemp.main.appFlows.periodicConfigSycFLow.PeriodicConfigSyncEvent.AppMovedToForeground
import com.bridabex.subtemp.main.appFlows.periodicConfigSycFLow.PeriodicConfigSyncEvent.CompletedUpdateConfig
import com.bridabex.subtemp.main.appFlows.periodicConfigSycFLow.PeriodicConfigSyncEvent.ConfigSyncTimerExpired
import com.bridabex.subtemp.main.appFlows.periodicConfigSycFLow.PeriodicConfigSyncEvent.DismissedAlert
import com.bridabex.subtemp.main.appFlows.periodicConfigSycFLow.PeriodicConfigSyncEvent.SyncRequested
import com.bridabex.subtemp.main.appFlows.periodicConfigSycFLow.PeriodicConfigSyncOutput.UpdateConfigurationCompleted
import com.bridabex.subtemp.main.appFlows.periodicConfigSycFLow.PeriodicConfigSyncState.SyncState
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.EntityManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Five minutes, which the timer loop uses as 300 seconds.
 */
private val config_sync_waiting_time = 5.toDuration(DurationUnit.MINUTES)

/**
 * Carries every finished update to other observers; as a PublishSubject it replays nothing to late
 * subscribers.
 */
val updateConfigCompletedPublishSubject: PublishSubject<PeriodicConfigSyncOutput> =
    PublishSubject.create()

/**
 * Requests a sync the user sees, because SyncRequested sets isSyncInForeground to true.
 */
fun startSync(reloadAllConfig: Boolean) {
    globalSyncRequest.onNext(SyncRequested(reloadAllConfig))
}

/**
 * Only records the foreground flag; while it is false the timer loop computes no wait.
 */
fun stopStartPeriodicSync(appInForeground: Boolean) {
    globalSyncRequest.onNext(AppMovedToForeground(appInForeground))
}

/**
 * Every branch advances to a copied state; a non-null syncingState is what marks a sync as running
 * or its failure alert as shown.
 */
fun stepper(state: PeriodicConfigSyncState, event: PeriodicConfigSyncEvent): Step<PeriodicConfigSyncState, PeriodicConfigSyncOutput> =
    when (event) {
        // Timer syncs run in the background with reloadAllConfig false, so render shows no child
        // modal for them.
        PeriodicConfigSyncEvent.ConfigSyncTimerExpired ->
            advance(state.copy(syncingState = SyncState(reloadAllConfig = false, isSyncInForeground = false)))

        is SyncRequested ->
            advance(state.copy(syncingState = SyncState(event.reloadAllConfig, true)))

        is AppMovedToForeground ->
            advance(state.copy(isAppInForeground = event.toForeground))

        is CompletedUpdateConfig -> {
            val syncingState: PeriodicConfigSyncState.SyncState? = state.syncingState
            // Only a failed foreground sync keeps a state, so that the alert can show; a failed
            // timer sync or any success clears syncingState to null.
            val shouldShowErrorMessage: Boolean = event.success == false && syncingState != null && syncingState.isSyncInForeground
            val newSyncingState: PeriodicConfigSyncState.SyncState? = when {
                shouldShowErrorMessage -> syncingState!!.copy(showingFailureAlert = true)
                else -> null
            }

            // lastSyncDate is stamped on success and on failure alike, so the next wait counts
            // from this completion.
            advance(
                state.copy(
                    syncingState = newSyncingState,
                    lastSyncDate = clock.now()
                )
            )
        }

        // Clearing syncingState lets the timer predicate return a wait again while the app is in
        // the foreground.
        DismissedAlert ->
            advance(state.copy(syncingState = null))
    }

fun waitingConfigSyncTimerFeedback(): (ObservableSchedulerContext<PeriodicConfigSyncState>) -> Observable<PeriodicConfigSyncEvent> = react(
    // Seconds to wait before the next sync; null while a sync is running or the app is in the background
    predicate = {
        val canStartWaiting: Boolean = it.isAppInForeground && it.syncingState == null

        when (canStartWaiting) {
            true -> {
                val lastSyncDate = it.lastSyncDate
                val isLastSyncDateAvailable: Boolean = lastSyncDate != null
                val secondsCount = when {
                    isLastSyncDateAvailable -> {
                        val currentDate = clock.now()
                        // Example: a last sync 7 minutes ago gives 0 seconds, so the timer fires
                        // at once; one 3 minutes ago gives the full 300 seconds, not the remaining
                        // 120.
                        val isTimerExpired: Boolean = currentDate.minus(lastSyncDate!!) > config_sync_waiting_time

                        when (isTimerExpired) {
                            true -> 0L
                            else -> config_sync_waiting_time.inWholeSeconds
                        }
                    }

                    else -> {
                        config_sync_waiting_time.inWholeSeconds
                    }
                }

                secondsCount
            }

            else ->
                null
        }
    },
    action = { seconds ->
        Observable.timer(
            seconds,
            TimeUnit.SECONDS,
            AndroidSchedulers.mainThread()
        )
            .map { ConfigSyncTimerExpired }
    }
)

/**
 * Used as a feedback loop that feeds events from startSync and stopStartPeriodicSync into the
 * flow; events sent while nothing is subscribed are lost.
 */
private val globalSyncRequest: PublishSubject<PeriodicConfigSyncEvent> = PublishSubject.create()

/**
 * The initial state already holds a background full reload, so the first render starts
 * updateConfigFlow without showing a modal.
 */
val PeriodicConfigSyncFlow: Flow<Store, PeriodicConfigSyncState, PeriodicConfigSyncEvent, PeriodicConfigSyncOutput, Modal?> =
    Flow(
        initialState = {
            PeriodicConfigSyncState(
                syncingState = SyncState(reloadAllConfig = true, isSyncInForeground = false),
                isAppInForeground = true,
                lastSyncDate = null
            )
        },
        stepper = ::stepper,
        feedbackLoops = listOf(
            waitingConfigSyncTimerFeedback(),
            { _ -> globalSyncRequest }
        ),
        render = { state, context ->
            val syncState: PeriodicConfigSyncState.SyncState? = state.syncingState
            val modal = run {
                when {
                    syncState != null -> {
                        // A set showingFailureAlert replaces the running child with an alert whose
                        // button sends DismissedAlert.
                        when (syncState.showingFailureAlert != null) {
                            true -> {
                                AlertModal(
                                    buttons = mapOf(POSITIVE to R.string.dismiss.getString()),
                                    title = R.string.update_configuration_error.getString(),
                                    onButtonTapped = { _ ->
                                        context.sendEvent(DismissedAlert)
                                    }
                                )
                            }

                            else -> {
                                // Each render of this branch gives the child the current store and
                                // the requested reload mode.
                                val currentStore: Store = EntityManager.currentStore()
                                val childModal = context.renderChild(
                                    UpdateConfigFlowInput(
                                        store = currentStore,
                                        reloadAllConfig = syncState.reloadAllConfig,
                                        showUpdatingModal = false
                                    ),
                                    updateConfigFlow
                                ) {
                                    // The stepper is told first, and then outside observers get
                                    // the same success value.
                                    context.sendEvent(CompletedUpdateConfig(success = it))
                                    updateConfigCompletedPublishSubject.onNext(UpdateConfigurationCompleted(success = it))
                                }
                                // Background syncs still run the child flow but hide its modal.
                                if (syncState.isSyncInForeground) childModal else null
                            }
                        }
                    }

                    else ->
                        null
                }
            }

            modal
        }
    )
