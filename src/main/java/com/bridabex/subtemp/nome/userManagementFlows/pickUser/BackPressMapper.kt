/*
 * Turns every Unit emission into PickUserEvent.CanceledEnteringPin, the same event
 * CancelEnterPinMapper produces, as an RxJava Function for mapping streams.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserEvent

import io.reactivex.functions.Function

internal object BackPressMapper : Function<Unit, PickUserEvent> {
    override fun apply(it: Unit): PickUserEvent {
        return PickUserEvent.CanceledEnteringPin
    }
}
