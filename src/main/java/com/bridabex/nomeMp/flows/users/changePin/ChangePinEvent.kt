/*
 * Events of the change-PIN flow, covering picking a user, cancelling, saving, the save result and
 * dismissing an error message.
 */
package com.bridabex.nomeMp.flows.users.changePin

import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.utils.KResult

sealed class ChangePinEvent {
    data class PickedUser(val user: User) : ChangePinEvent()
    object CancelClicked : ChangePinEvent()
    data class SaveClicked(val currentPin: String, val newPin: String) : ChangePinEvent()
    data class SaveCompleted(val result: KResult<Unit, String>) : ChangePinEvent()
    object ErrorMessageDismissed : ChangePinEvent()
}
