package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Sink
import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.flows.users.pickUser.PickUserState

/**
 * The PIN keypad of [state], as the shared view model that EnterPinLayout shows.
 */
fun EnterPinViewModel(
    state: State.EnteringPin,
    selectedUser: User,
    sink: Sink<Event>
): com.bridabex.nomeMp.flows.users.pickUser.EnterPinViewModel =
    com.bridabex.nomeMp.flows.users.pickUser.EnterPinViewModel(
        PickUserState.EnteringPin(
            input = state.input.toShared(),
            selectedUser = selectedUser,
            pin = state.pin,
            isSigningInUser = state.isSigningInUser,
            signInErrorMessage = state.signInErrorMessage,
            selectingUserState = state.selectingUserState.toShared()
        ),
        selectedUser,
        sink.fromShared()
    )
