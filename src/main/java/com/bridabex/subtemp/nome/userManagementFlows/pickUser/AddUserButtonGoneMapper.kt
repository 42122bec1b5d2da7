/*
 * Maps each PickUserViewModel to its isAddUserButtonGone flag, as a stateless RxJava Function for
 * use in map.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserViewModel

import io.reactivex.functions.Function

object AddUserButtonGoneMapper : Function<PickUserViewModel, Boolean> {
    override fun apply(it: PickUserViewModel): Boolean {
        return it.isAddUserButtonGone
    }
}
