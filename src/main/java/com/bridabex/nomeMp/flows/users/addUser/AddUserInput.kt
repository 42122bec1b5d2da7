/*
 * Carries the store, the user being edited if any, and the acting user.
 */
package com.bridabex.nomeMp.flows.users.addUser

import com.bridabex.nomeMp.data.User

data class AddUserInput(
    val storeNumber: String,
    val editedUser: User?,
    val currentUser: User?,
    val isMasterAccessCode: Boolean,
)
