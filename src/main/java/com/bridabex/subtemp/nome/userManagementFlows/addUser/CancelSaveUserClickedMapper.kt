/*
 * Turns each Unit signal into the constant CancelSaveUserClicked event; Unit carries no data, so
 * the input is ignored.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.bridabex.nomeMp.flows.users.addUser.AddUserEvent

internal object CancelSaveUserClickedMapper : (Unit) -> AddUserEvent {
    override fun invoke(unit: Unit): AddUserEvent {
        return AddUserEvent.CancelSaveUserClicked
    }
}
