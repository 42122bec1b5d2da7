package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Sink
import com.bridabex.nomeMp.flows.users.pickUser.PickUserEvent
import com.bridabex.nomeMp.flows.users.pickUser.PickUserInput
import com.bridabex.nomeMp.flows.users.pickUser.PickUserState

/**
 * The users list screen of [state], as the shared view model that PickUserLayout shows; the
 * layout's events come back to [sink] as this flow's events.
 */
fun PickUserViewModel(
    state: State.SelectingUser,
    sink: Sink<Event>
): com.bridabex.nomeMp.flows.users.pickUser.PickUserViewModel =
    com.bridabex.nomeMp.flows.users.pickUser.PickUserViewModel(state.toShared(), sink.fromShared())

internal fun State.SelectingUser.toShared(): PickUserState.SelectingUser =
    PickUserState.SelectingUser(input.toShared(), searchText)

/**
 * Switching user shows the user working now at the top of the list, and lets a user be added.
 */
internal fun Input.toShared(): PickUserInput = PickUserInput(
    mode = when (mode) {
        Mode.SignIn -> PickUserInput.Mode.SignIn(serialNumber)
        Mode.SwitchUser -> PickUserInput.Mode.SwitchUser(
            currentUser = users.firstOrNull { it.id == currentUserId },
            pinNotRequired = false,
            addUserAllowed = true
        )
    },
    usersList = users,
    buttonTitle = buttonTitle
)

/**
 * The shared screens' events as this flow's events; those that only the shared stepper knows are
 * dropped.
 */
internal fun Sink<Event>.fromShared(): Sink<PickUserEvent> = { sharedEvent ->
    val event = when (sharedEvent) {
        is PickUserEvent.SearchUser -> Event.SearchUser(sharedEvent.searchText)
        PickUserEvent.CanceledSearchUser -> Event.CanceledSearchUser
        is PickUserEvent.PickedUser -> Event.PickedUser(sharedEvent.user)
        PickUserEvent.AbortFlow -> Event.AbortFlow
        PickUserEvent.AddUser -> Event.AddUser
        is PickUserEvent.AddingEditingUserFlowCompleted -> Event.AddingEditingUserFlowCompleted(sharedEvent.addUserOutput)
        is PickUserEvent.KeypadClicked -> Event.KeypadClicked(sharedEvent.enteredCharacter)
        PickUserEvent.CanceledEnteringPin -> Event.CanceledEnteringPin
        PickUserEvent.SignInClicked -> Event.SignInClicked
        is PickUserEvent.FailedToSignInUser -> Event.FailedToSignInUser(sharedEvent.errorMessage)
        PickUserEvent.SignInFailureAlertDismissed -> Event.SignInFailureAlertDismissed
        is PickUserEvent.SignInUserSucceeded, PickUserEvent.ValidateUserSucceeded -> null
    }
    if (event != null) this(event)
}
