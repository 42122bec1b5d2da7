/*
 * Wraps a last-name string in an AddUserEvent.EnteredLastName event, passing the text through
 * unchanged, empty strings included.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.bridabex.nomeMp.flows.users.addUser.AddUserEvent

internal object EnteredLastNameMapper : (String) -> AddUserEvent {
    override fun invoke(lastName: String): AddUserEvent {
        return AddUserEvent.EnteredLastName(lastName)
    }
}
