/*
 * Lists every event the manage-users flow handles; since Event is sealed, a when over it can be
 * exhaustive without an else branch.
 */
package com.bridabex.subtemp.nome.userManagementFlows.manageUsers

import com.bridabex.nomeMp.data.User
import com.bridabex.subtemp.nome.userManagementFlows.addUser.AddUserOutput
import com.bridabex.subtemp.nome.userManagementFlows.utilities.RowUserViewModel

sealed class Event {
    data class SearchedUser(val searchText: String): Event()
    data class InteractedWithUserRow(val rowEvent: RowUserViewModel.Event):
        Event()
    object AddUserClicked: Event()

    data class CompletedAddingEditingUser(val addUserOutput: AddUserOutput):
        Event()
    /**
     * Deletion has three events: alert confirmation, completion carrying the removed User, and
     * cancellation.
     */
    object DeletingUserAlertConfirmed: Event()
    data class CompletedDeletingUser(val deletedUser: User): Event()
    object CancelDeleteUserClicked: Event()
    object FlowAborted: Event()
}
