/*
 * Maps each EnterPinViewModel to its userPin, turning a stream of view models into a stream of PIN
 * strings.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.EnterPinViewModel

import io.reactivex.functions.Function

internal object UserPinMapper : Function<EnterPinViewModel, String> {
    override fun apply(it: EnterPinViewModel): String {
        return it.userPin
    }
}
