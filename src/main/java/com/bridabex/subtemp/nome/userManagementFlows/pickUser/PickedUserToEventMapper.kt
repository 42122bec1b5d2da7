/*
 * Rewraps a RowUserViewModel.Event.PickedUser as a PickUserEvent.PickedUser, copying only its user
 * field into the new event, so the picked user passes through unchanged.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserEvent
import com.bridabex.nomeMp.flows.users.utilities.RowUserViewModel
import io.reactivex.functions.Function

internal object PickedUserToEventMapper: Function<RowUserViewModel.Event.PickedUser, PickUserEvent> {
    override fun apply(t: RowUserViewModel.Event.PickedUser): PickUserEvent {
        return PickUserEvent.PickedUser(t.user)
    }
}
