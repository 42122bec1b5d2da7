/*
 * Immutable snapshot of the user-management screen: the listed users, the search text, and an
 * optional add/edit input or user awaiting deletion, alongside the alert flags.
 */
package com.bridabex.nomeMp.flows.users.manageUsers

import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.data.UserOperationContext
import com.bridabex.nomeMp.flows.users.addUser.AddUserInput

// MARK: - State
data class ManageUsersState(
    val storeNumber: String,
    val currentUser: User?,
    val isMasterAccessCode: Boolean,
    val users: List<User>,
    val isSearching: Boolean = false,
    val searchText: String,
    val showingDeletingUserAlert: Boolean = false,
    val addingEditingUser: AddUserInput? = null,
    val deletingUser: User? = null,
    val showingPermissionAlert: Boolean = false
) {

    /**
     * Built anew on each read, so it follows currentUser and isMasterAccessCode in whichever copy
     * of the state is read.
     */
    val userOperationContext: UserOperationContext
        get() = UserOperationContext(
            currentUser,
            isMasterAccessCode
        )
}
