/*
 * Exposes the state's name, employee id and optional failure toast to the screen, which sends
 * events back through the flow's sink.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.sysalor.flow.core.Sink
import com.sysalor.flow.ui.views.Screen
import com.bridabex.subtemp.utilities.getAsOptional

data class AddEditUserViewModel(
    val state: State,
    override val sink: Sink<Event>

): Screen<Event> {
    val userFirstName = state.firstName
    val userLastName = state.lastName
    val employeeId = state.employeeId
    val failureToast = state.failure.getAsOptional()
}
