/*
 * Bundles a user with the sink that receives ChangePinEvent values, and exposes the user's full
 * name.
 */
package com.bridabex.nomeMp.flows.users.changePin

import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.data.fullName

data class ChangePinViewModel(
    val user: User,
    val sink: (ChangePinEvent) -> Unit
) {

    val userFullName: String
        get() = run { user.fullName }
}
