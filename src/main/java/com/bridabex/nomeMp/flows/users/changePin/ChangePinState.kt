/*
 * Models the change-PIN flow's stages: picking a store's user, entering a PIN, saving current and
 * new PINs, or showing an error.
 */
package com.bridabex.nomeMp.flows.users.changePin

import com.bridabex.nomeMp.data.User

sealed class ChangePinState {
    data class PickingUser(val storeNumber: String) : ChangePinState()
    data class ChangingPin(val user: User) : ChangePinState()
    data class SavingPinChange(val user: User, val currentPin: String, val newPin: String) : ChangePinState()
    data class ShowingErrorMessage(val user: User, val title: String, val message: String) : ChangePinState()
}
