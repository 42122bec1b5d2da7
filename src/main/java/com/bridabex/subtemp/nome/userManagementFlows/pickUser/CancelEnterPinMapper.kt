/*
 * Maps each Unit emission to PickUserEvent.CanceledEnteringPin, ignoring the input, so a signal
 * stream becomes cancel events.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserEvent

import io.reactivex.functions.Function

internal object CancelEnterPinMapper : Function<Unit, PickUserEvent> { override fun apply(it: Unit): PickUserEvent { return PickUserEvent.CanceledEnteringPin } }
