/*
 * Turns each Unit value given to this RxJava Function into PickUserEvent.AddUser; the input
 * carries no data and is ignored.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserEvent
import io.reactivex.functions.Function

internal object AddUserMapper : Function<Unit, PickUserEvent> {
    override fun apply(t: Unit): PickUserEvent {
        return PickUserEvent.AddUser
    }
}
