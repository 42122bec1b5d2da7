/*
 * Maps each Unit emission to PickUserEvent.SignInClicked, ignoring the input, so a signal stream
 * becomes sign-in events.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserEvent

import io.reactivex.functions.Function

internal object SignInClickedMapper : Function<Unit, PickUserEvent> {
    override fun apply(it: Unit): PickUserEvent {
        return PickUserEvent.SignInClicked
    }
}
