/*
 * Pairs the pin-entry state with the selected user and an event sink, exposing that user's full
 * name and entered pin.
 */
package com.bridabex.nomeMp.flows.users.pickUser

import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.data.fullName

data class EnterPinViewModel(
	val state: PickUserState.EnteringPin,
	val selectedUser: User,
	val sink: (PickUserEvent) -> Unit
) {
	val currentUserName get() = selectedUser.fullName
	val userPin get() = state.pin
}
