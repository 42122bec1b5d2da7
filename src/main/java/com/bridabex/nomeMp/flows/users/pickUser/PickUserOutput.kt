package com.bridabex.nomeMp.flows.users.pickUser

import com.bridabex.nomeMp.data.User

/**
 * Output emitted by the pick user flow.
 */
sealed class PickUserOutput {

    /**
     * A user was successfully selected from the list.
     */
    data class PickedUser(val selectedUser: User) : PickUserOutput()

    /**
     * A user was successfully signed in.
     */
    data class PickedSignedInUser(private val selectedUser: User, private val storeNumber: String) : PickUserOutput()

    /**
     * The operation was aborted without picking a user.
     */
    object Aborted : PickUserOutput()
}
