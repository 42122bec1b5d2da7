/*
 * Turns every Unit emission into Event.EnteringLocationCodeAborted, so the signal's value never
 * affects which event the flow gets.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration

import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.Event
import io.reactivex.functions.Function

object BackPressAbortMapper : Function<Unit, Event> {
    override fun apply(t: Unit): Event = Event.EnteringLocationCodeAborted
}
