/*
 * Result of the add-or-edit user flow: the saved user, or an abort.
 */
package com.bridabex.nomeMp.flows.users.addUser

import com.bridabex.nomeMp.data.User

sealed class AddUserOutput {
    data class AddedEditedUser(val user: User) : AddUserOutput()
    object Abort : AddUserOutput()
}
