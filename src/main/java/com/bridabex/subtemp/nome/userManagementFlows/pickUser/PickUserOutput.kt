package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.data.User
import com.bridabex.subtemp.realm.pojos.Store

sealed class PickUserOutput {
    /** A user was picked (switching user, or a user just added). */
    data class PickedUser(val selectedUser: User) : PickUserOutput()

    /** A user signed in on the terminal, into the store the portal answered with. */
    data class PickedSignedInUser(val user: User, val posStore: Store) : PickUserOutput()

    object Aborted : PickUserOutput()
}
