/*
 * Closed set of outcomes for adding a user: a resulting user, or an abort.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.bridabex.nomeMp.data.User

sealed class AddUserOutput {
    data class AddedEditedUser(val user: User): AddUserOutput()
    object Abort: AddUserOutput()
}
