/*
 * Decides what follows picking a user: the flow either ends at once with that user or moves to PIN
 * entry.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith

internal object PickedUserStep : (State.SelectingUser, Event.PickedUser) -> Step<State, PickUserOutput> {
    override fun invoke(
        selecting: State.SelectingUser,
        event: Event.PickedUser
    ): Step<State, PickUserOutput> =
        if (!event.user.isPinRequired && selecting.input.mode != Mode.SignIn) {
            endFlowWith(PickUserOutput.PickedUser(event.user))
        } else {
            // PIN entry starts with an empty PIN and isSigningInUser false, and it carries the
            // current SelectingUser state along.
            advance(
                State.EnteringPin(
                    input = selecting.input,
                    selectedUser = event.user,
                    pin = "",
                    isSigningInUser = false,
                    selectingUserState = selecting
                )
            )
        }
}
