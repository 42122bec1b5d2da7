/*
 * Starts the flow, and a null editedUser means a new user is created.
 */
package com.bridabex.nomeMp.flows.addUserFlow

import com.bridabex.nomeMp.data.User

data class AddUserInput(
    val storeNumber: String,
    val editedUser: User?
)
