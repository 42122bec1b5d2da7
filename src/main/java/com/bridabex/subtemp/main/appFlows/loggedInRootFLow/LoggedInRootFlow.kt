package com.bridabex.subtemp.main.appFlows.loggedInRootFLow

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.endFlowWith
import com.bridabex.subtemp.realm.pojos.Store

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
    kickUserOutRequests.onNext(LoggedInRootEvent.UnauthorizedErrorReceived)
}

fun stepper(
    state: LoggedInRootState,
    event: LoggedInRootEvent
): Step<LoggedInRootState, LoggedInRootOutput> = when (event) {
    LoggedInRootEvent.UnauthorizedErrorReceived -> endFlowWith(LoggedInRootOutput.UserKickedOut)
}

/**
 * The flow that runs as long as a user is signed in (MainActivity hosts it, over its screens): it
 * keeps the store's configuration in sync through its child flow, and ends when the user is
 * kicked out.
 */
val loggedInRootFlow = Flow<Store, LoggedInRootState, LoggedInRootEvent, LoggedInRootOutput, Any?>(
    initialState = { LoggedInRootState(it) },
    stepper = ::stepper,
    feedbacks = listOf({ _ -> kickUserOutRequests.observeOn(AndroidSchedulers.mainThread()) }),
    render = { _, _ -> null }
)
