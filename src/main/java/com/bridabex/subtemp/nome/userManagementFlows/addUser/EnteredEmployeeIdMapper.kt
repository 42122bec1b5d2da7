/*
 * Wraps an employee ID string in an AddUserEvent.EnteredEmployeeId event, passing the text through
 * unchanged.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.bridabex.nomeMp.flows.users.addUser.AddUserEvent

internal object EnteredEmployeeIdMapper : (String) -> AddUserEvent {
    override fun invoke(employeeId: String): AddUserEvent {
        return AddUserEvent.EnteredEmployeeId(employeeId)
    }
}
