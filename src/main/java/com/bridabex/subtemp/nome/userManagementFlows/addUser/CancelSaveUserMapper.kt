/*
 * Produces CancelSaveUserClicked from a Unit as an RxJava Function, so Rx operators such as map
 * accept it directly.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.bridabex.nomeMp.flows.users.addUser.AddUserEvent

import io.reactivex.functions.Function

internal object CancelSaveUserMapper : Function<Unit, AddUserEvent> {
    override fun apply(unit: Unit): AddUserEvent {
        return AddUserEvent.CancelSaveUserClicked
    }
}
