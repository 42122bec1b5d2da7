/*
 * Wraps a PIN string in an AddUserEvent.EnteredPin event without checking or altering its content.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.bridabex.nomeMp.flows.users.addUser.AddUserEvent

internal object EnteredPinMapper : (String) -> AddUserEvent {
    override fun invoke(pin: String): AddUserEvent {
        return AddUserEvent.EnteredPin(pin)
    }
}
