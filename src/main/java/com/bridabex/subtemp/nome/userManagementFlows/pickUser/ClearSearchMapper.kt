/*
 * Maps each Unit value to a PickUserEvent.SearchUser carrying an empty query string, whatever the
 * input.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserEvent
import io.reactivex.functions.Function

internal object ClearSearchMapper : Function<Unit, PickUserEvent> {
    override fun apply(t: Unit): PickUserEvent {
        return PickUserEvent.SearchUser("")
    }
}
