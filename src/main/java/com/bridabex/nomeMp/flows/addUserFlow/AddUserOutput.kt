/*
 * Ends the flow with either the saved user or Abort after a cancel.
 */
package com.bridabex.nomeMp.flows.addUserFlow

import com.bridabex.nomeMp.data.User

sealed class AddUserOutput {
    data class AddedEditedUser(val user: User): AddUserOutput()
    object Abort: AddUserOutput()
}
