package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserEvent
import io.reactivex.functions.Function

/**
 * A back press aborts the flow, the same as the action bar's left button.
 */
internal object BackPressMapper : Function<Unit, PickUserEvent> {
    override fun apply(t: Unit): PickUserEvent {
        return PickUserEvent.AbortFlow
    }
}
