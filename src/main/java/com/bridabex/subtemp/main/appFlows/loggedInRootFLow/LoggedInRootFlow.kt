package com.bridabex.subtemp.main.appFlows.loggedInRootFLow

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.endFlowWith
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow.updateConfigOrchestratorFlow
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.sysaLor.DefaultEmptyViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Reaches the running root flow from the network code, which has no reference to it; events are
 * taken on the main thread.
 */
private val kickUserOutRequests = PublishSubject.create<LoggedInRootEvent>()

/**
 * Ends the signed-in session that the root flow runs (called when the servers refuse the user's
 * tokens); nothing happens while no user is signed in. Any thread may call it.
 */
fun unAuthorizedErrorKickUserOut() {
    synchronized(kickUserOutRequests) { kickUserOutRequests.onNext(LoggedInRootEvent.UnauthorizedErrorReceived) }
}

fun stepper(
    state: LoggedInRootState,
    event: LoggedInRootEvent
): Step<LoggedInRootState, LoggedInRootOutput> = when (event) {
    LoggedInRootEvent.UnauthorizedErrorReceived -> endFlowWith(LoggedInRootOutput.UserKickedOut)
}

/**
 * The store's configuration sync, every five minutes while the app is in the foreground and on
 * request (startSync); one instance, so that it keeps running across the root flow's renderings.
 */
private val periodicConfigSync = updateConfigOrchestratorFlow(isPeriodic = true)

/**
 * The flow that runs as long as a user is signed in (MainActivity hosts it, over its screens): it
 * keeps the store's configuration in sync through its child flow, and ends when the user is
 * kicked out.
 */
val loggedInRootFlow = Flow<Store, LoggedInRootState, LoggedInRootEvent, LoggedInRootOutput, Any?>(
    initialState = { LoggedInRootState(it) },
    stepper = ::stepper,
    feedbacks = listOf({ _ -> kickUserOutRequests.observeOn(AndroidSchedulers.mainThread()) }),
    render = { state, context ->
        // The sync's progress and its failure alert show over the screens; nothing while it waits.
        (context.renderChild(state.store, periodicConfigSync) { } as Modal?)
            ?.let { ModalContainerScreen(DefaultEmptyViewModel(), it) }
    }
)
