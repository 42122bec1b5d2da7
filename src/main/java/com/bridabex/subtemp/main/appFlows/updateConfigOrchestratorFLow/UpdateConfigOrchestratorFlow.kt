/*
 * Coordinates configuration syncs as a state machine. Events from a shared subject, an optional
 * periodic timer and the child flow's output go through stepper, and render turns the resulting
 * state into a running update-config child flow or a failure alert. Outside callers reach every
 * orchestrator instance only through globalSyncRequest, via startSync and stopStartPeriodicSync. A
 * sync is in progress while syncingState is non-null, and clearing it on completion or dismissal
 * lets the periodic timer arm again. Results are also pushed on
 * updateConfigCompletedPublishSubject for listeners outside the flow.
 */
package com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.react
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.AlertModal.Button.POSITIVE
import com.bridabex.subtemp.R
import com.bridabex.subtemp.loadconfiguration.flow.UpdateConfigFlowInput
import com.bridabex.subtemp.loadconfiguration.flow.updateConfigFlow
import com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow.UpdateConfigOrchestratorEvent.AppMovedToForeground
import com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow.UpdateConfigOrchestratorEvent.CompletedUpdateConfig
import com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow.UpdateConfigOrchestratorEvent.ConfigSyncTimerFired
import com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow.UpdateConfigOrchestratorEvent.DismissedAlert
import com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow.UpdateConfigOrchestratorEvent.SyncRequested
import com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow.UpdateConfigOrchestratorOutput.UpdateConfigurationCompleted
import com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow.UpdateConfigOrchestratorState.SyncState
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.minsAgo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Delay before the next periodic sync; the timer reads it as 300 whole seconds.
 */
internal val config_sync_waiting_time = 5.toDuration(DurationUnit.MINUTES)

/**
 * Receives one UpdateConfigurationCompleted per finished child sync, right after the same result
 * has been sent to the flow as an event.
 */
val updateConfigCompletedPublishSubject = PublishSubject.create<UpdateConfigOrchestratorOutput>()
/**
 * Feedback source shared by every orchestrator flow, so one call here reaches all of them.
 */
internal val globalSyncRequest = PublishSubject.create<UpdateConfigOrchestratorEvent>()

fun startSync(reloadAllConfig: Boolean, skipSettings: Boolean) {
    globalSyncRequest.onNext(SyncRequested(reloadAllConfig, skipSettings))
}

fun stepper(
    state: UpdateConfigOrchestratorState,
    event: UpdateConfigOrchestratorEvent
): Step<UpdateConfigOrchestratorState, Nothing> = when (event) {

    // Timer-driven syncs run in the background, with settings skipped and no full reload.
    ConfigSyncTimerFired -> state.copy(
        syncingState = SyncState(
            skipSettings = true,
            reloadAllConfig = false,
            isSyncInForeground = false
        )
    ).advance()
    is SyncRequested -> state.copy(
        syncingState = SyncState(
            isSyncInForeground = true,
            reloadAllConfig = event.reloadAllConfig,
            skipSettings = event.skipSettings
        )
    ).advance()

    is AppMovedToForeground -> state.copy(isAppInForeground = event.toForeground).advance()

    is CompletedUpdateConfig -> {
        // Only a failed foreground sync keeps its state, now flagged to show the alert. A success
        // or a background failure clears the state to null, which lets the timer key become
        // non-null again.
        val syncingState = if (event.success.not() && state.syncingState?.isSyncInForeground == true) {
            state.syncingState.copy(showingFailureAlert = true)
        } else {
            null
        }

        state.copy(syncingState = syncingState).advance()
    }

    DismissedAlert -> {
        state.copy(syncingState = null).advance()
    }
}

/**
 * Passing false makes the timer key null, so periodic syncing pauses until true is sent.
 */
fun stopStartPeriodicSync(appInForeground: Boolean) {
    globalSyncRequest.onNext(AppMovedToForeground(appInForeground))

}

/**
 * Only periodic flows add the timer feedback, while every flow listens to globalSyncRequest.
 */
fun updateConfigOrchestratorFlow(isPeriodic: Boolean) = Flow<UpdateConfigOrchestratorState, Store, Nothing?>(
    initialState = { UpdateConfigOrchestratorState(it, null, true) },
    stateMachineStepper = ::stepper,
    feedbacks = if (isPeriodic) listOf(
        waitingConfigSyncTimerFeedback(),
        { _ -> globalSyncRequest }

    ) else
        listOf(
            { _ -> globalSyncRequest })
    ,
    render = { state, context ->
        state.syncingState?.run {
            // A null flag means the sync is still running; any value set by stepper means the
            // alert is shown instead.
            if (showingFailureAlert == null) {
                // The child is rendered in every case so its sync runs, but its screen is returned
                // only for foreground syncs.
                context.renderChild(
                    UpdateConfigFlowInput(
                        store = state.store,
                        reloadAllConfig = reloadAllConfig,
                        skipSettingsSync = skipSettings
                    ),
                    updateConfigFlow,
                    onOutput = {
                        context.sendEvent(CompletedUpdateConfig(it))
                        updateConfigCompletedPublishSubject.onNext(UpdateConfigurationCompleted(it))
                    }  // send event to tell the sync completed

                ).takeIf { isSyncInForeground }
            } else {
                // Appears only after a failed foreground sync, since that is the one case where
                // stepper sets the flag.
                AlertModal(
                    mapOf(POSITIVE to getString(R.string.dismiss)),
                    getString(R.string.update_configuration_error),
                    result = { context.sendEvent(DismissedAlert) /* clears the sync state */ }
                )
            }
        }
    }
)


/**
 * The key doubles as the timer delay in seconds. If lastSyncDate is before minsAgo(5), the delay
 * is 0 and the timer fires at once; otherwise it waits 300 seconds.
 */
fun waitingConfigSyncTimerFeedback() =
    react<UpdateConfigOrchestratorState, Nothing, UpdateConfigOrchestratorEvent, Long>(
        key = {
            if (it.isAppInForeground && it.syncingState == null) {
                if (it.lastSyncDate < minsAgo(5))
                    0
                else
                    config_sync_waiting_time.inWholeSeconds
            } else {
                // While the app is in the background or a sync is running, the null key means no
                // timer runs.
                null
            }
        },
        upstream = { remainingConfigSyncTime ->
            Observable.timer(
                remainingConfigSyncTime,
                TimeUnit.SECONDS,
                AndroidSchedulers.mainThread()
            )
                .map { ConfigSyncTimerFired }
        }
    )
