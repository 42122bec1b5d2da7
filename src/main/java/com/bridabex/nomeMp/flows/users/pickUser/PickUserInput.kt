package com.bridabex.nomeMp.flows.users.pickUser

import com.bridabex.nomeMp.data.User

/**
 * Input needed by the pick user flow.
 */
data class PickUserInput(
    val mode: Mode,
    val usersList: List<User>,
    val buttonTitle: String
) {

    /**
     * The mode the user is picked in.
     */
    sealed class Mode {
        /**
         * Pick a user to switch to.
         */
        data class SwitchUser(val currentUser: User? = null, val pinNotRequired: Boolean, val addUserAllowed: Boolean) : Mode()

        /**
         * Pick a user to sign in.
         */
        data class SignIn(
            val serialNumber:String
        ) : Mode()
    }
}
