/*
 * Lists the inputs the manage-users stepper reacts to: search edits and cancels, row interactions,
 * permission-alert dismissal, add and edit results, the delete alert's confirm or cancel, deletion
 * completion from the feedback, and abort. Object cases carry no data; data cases carry the search
 * text, row event, add-user output or deleted user.
 */
package com.bridabex.nomeMp.flows.users.manageUsers

import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.flows.users.addUser.AddUserOutput
import com.bridabex.nomeMp.flows.users.utilities.RowUserViewModel

sealed class ManageUsersEvent {
    data class SearchTextChanged(val searchText: String) : ManageUsersEvent()
    object SearchCanceled : ManageUsersEvent()
    data class InteractedWithUserRow(val rowEvent: RowUserViewModel.Event) : ManageUsersEvent()
    object DismissedPermissionAlert : ManageUsersEvent()
    object AddUserClicked : ManageUsersEvent()
    data class CompletedAddingEditingUser(val addUserOutput: AddUserOutput) : ManageUsersEvent()
    object DeletingUserAlertConfirmed: ManageUsersEvent()
    data class CompletedDeletingUser(val deletedUser: User): ManageUsersEvent()
    object CancelDeleteUserClicked : ManageUsersEvent()
    object FlowAborted : ManageUsersEvent()
}
