/*
 * Maps each EnterPinViewModel to its currentUserName, turning a stream of view models into a
 * stream of user-name strings.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.EnterPinViewModel

import io.reactivex.functions.Function

internal object UserNameMapper : Function<EnterPinViewModel, String> {
    override fun apply(it: EnterPinViewModel): String {
        return it.currentUserName
    }
}
