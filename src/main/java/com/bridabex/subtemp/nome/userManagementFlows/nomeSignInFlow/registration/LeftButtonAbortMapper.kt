/*
 * Maps every Unit emission to Event.EnteringLocationCodeAborted, the same event
 * BackPressAbortMapper yields, so both sources abort identically.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration

import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.Event
import io.reactivex.functions.Function

object LeftButtonAbortMapper : Function<Unit, Event> {
    override fun apply(t: Unit): Event = Event.EnteringLocationCodeAborted
}
