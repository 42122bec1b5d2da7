/*
 * Turns an AddUserState into the values an add/edit user screen shows, and pairs each role name
 * with a RoleChanged event that the screen hands to sink. Properties with get() re-read the
 * store's shared settings on every access.
 */
package com.bridabex.nomeMp.flows.users.addUser

import com.bridabex.localization.Localizer
import com.bridabex.nomeMp.data.NomeMpSharedSettings
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.nomeMp.utils.Dependencies

data class AddEditUserViewModel(
    val state: AddUserState,
    val sink: (AddUserEvent) -> Unit
) {
    val userFirstName = state.firstName
    val userLastName = state.lastName
    val employeeId = state.employeeId
    val role = state.role?.name ?: "Employee"

    // Position of the current role among the available roles, first one if not found
    val roleIndex = state.availableRoles.indexOfFirst { it.id == state.role?.id }
        .coerceAtLeast(0)
    /**
     * Enabled only when there is at least one role and either the operation context or the current
     * user passes the same permission check; with no current user, only the context decides.
     */
    val roleButtonEnabled =
        state.availableRoles.isNotEmpty() && (state.userOperationContext.isAllowed(
            2,
            6
        ) || state.currentUser?.let {
            UserUseCase.hasPermission(
                it, 2, 6
            )
        } ?: false)
    private val availableRoles = state.availableRoles.map { it.name }.ifEmpty { listOf("Employee") }
    val roleChangedEvents = state.availableRoles.map { AddUserEvent.RoleChanged(it) }
    val pin = state.pin
    val failureToast = state.failure

    val pinFieldVisible get() = Dependencies.isNomeLoginMode.value || NomeMpSharedSettings(storeNumber = state.storeNumber).enforcePins

    val pinHint get() = Localizer.getLocalized(if (isPinEnforced) "Required" else "Optional")

    private val isPinEnforced get() = NomeMpSharedSettings(storeNumber = state.storeNumber).enforcePins

    /**
     * Names and events both come from state.availableRoles in the same order, so index i pairs
     * them; the Employee fallback never reaches the popup because no roles gives an empty list
     * first.
     */
    val rolePopupDataList
        get() = when {
            roleChangedEvents.isEmpty() -> emptyList()
            else -> availableRoles.mapIndexed { i: Int, s: String ->
                RolePopupData(
                    s,
                    i == roleIndex,
                    roleChangedEvents[i]
                )
            }
        }
}
