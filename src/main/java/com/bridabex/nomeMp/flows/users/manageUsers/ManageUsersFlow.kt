/*
 * Runs the manage-users screen as a state machine: initialState loads the store's users, stepper
 * folds each ManageUsersEvent into a copied ManageUsersState, and one feedback performs deletions.
 * Deleting takes two phases: a row's delete stores deletingUser and raises an alert, and
 * confirming clears only the alert flag. That makes deletingUserInput non-null, so the feedback
 * removes the user and emits CompletedDeletingUser. Adding or editing keeps an AddUserInput in
 * addingEditingUser until CompletedAddingEditingUser arrives.
 */
package com.bridabex.nomeMp.flows.users.manageUsers

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlow
import com.bridabex.sysaLorUtils.Feedbacks
import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.data.UserOperationContext
import com.bridabex.nomeMp.flows.users.addUser.AddUserInput
import com.bridabex.nomeMp.flows.users.addUser.AddUserOutput
import com.bridabex.nomeMp.flows.users.utilities.RowUserViewModel
import com.bridabex.nomeMp.useCase.UserUseCase

internal fun initialState(input: ManageUsersInput): ManageUsersState  {
    // Users are fetched once here; afterwards the list changes only through the stepper's edits
    // after add, edit or delete.
    val users = UserUseCase.getUsers(input.storeNumber)
    return ManageUsersState(
        storeNumber = input.storeNumber,
        currentUser = input.currentUser,
        isMasterAccessCode = input.isMasterAccessCode,
        users = users,
        searchText = ""
    )
}

internal fun manageUsersFeedbacks(): List<Feedbacks.React<ManageUsersState, Pair<User, UserOperationContext>, ManageUsersEvent>> = listOf(
    attemptToDeleteUser()
)

private fun attemptToDeleteUser(): Feedbacks.React<ManageUsersState, Pair<User, UserOperationContext>, ManageUsersEvent> {
    // The first lambda derives the deletion input from state; the second removes the user through
    // UserUseCase and returns the completion event carrying that user.
    return Feedbacks.React(
        { state ->
            deletingUserInput(state)
        },
        { (user, context) ->
            UserUseCase.removeUser(user, context)
            ManageUsersEvent.CompletedDeletingUser(user)
        }
    )
}

// The user to delete, once the delete alert has been confirmed.
internal fun deletingUserInput(state: ManageUsersState): Pair<User, UserOperationContext>? {
    // The result is null before any user is picked and while the confirm alert is still showing.
    // CompletedDeletingUser or CancelDeleteUserClicked clear deletingUser, so it turns null again.
    return if (state.deletingUser == null || state.showingDeletingUserAlert) {
        null
    } else {
        Pair(state.deletingUser, UserOperationContext(state.currentUser, state.isMasterAccessCode))
    }
}

internal fun stepper(state: ManageUsersState, event: ManageUsersEvent): Step<ManageUsersState, Unit> = when (event) {
    is ManageUsersEvent.SearchTextChanged -> advance(
        state.copy(
            isSearching = true,
            searchText = event.searchText,
        )
    )

    is ManageUsersEvent.SearchCanceled -> advance(
        state.copy(
            isSearching = false,
            searchText = ""
        )
    )

    is ManageUsersEvent.FlowAborted -> endFlow()

    is ManageUsersEvent.InteractedWithUserRow -> {
        // Edit and delete each check the operation context with their own argument pair. A refusal
        // only raises the permission alert, which DismissedPermissionAlert lowers.
        when (val rowEvent = event.rowEvent) {
            is RowUserViewModel.Event.EditedUser -> if (state.userOperationContext.isAllowed(
                    2,
                    3
                )
            ) advance(state.copy(
                addingEditingUser = AddUserInput(
                    storeNumber = state.storeNumber, editedUser = rowEvent.user,
                    currentUser = state.currentUser,
                    isMasterAccessCode = state.isMasterAccessCode)
            )) else advance(
                state.copy(
                    showingPermissionAlert = true
                )
            )

            is RowUserViewModel.Event.DeletedUser -> if (state.userOperationContext.isAllowed(
                    2,
                    4
                )
            ) advance(
                state.copy(showingDeletingUserAlert = true, deletingUser = rowEvent.user)
            ) else advance(
                state.copy(
                    showingPermissionAlert = true
                )
            )

            else -> throw IllegalStateException("shouldn't get here ")
        }
    }

    is ManageUsersEvent.DismissedPermissionAlert -> advance(
        state.copy(showingPermissionAlert = false)
    )

    is ManageUsersEvent.AddUserClicked -> if (state.userOperationContext.isAllowed(
            2,
            2
        )
    ) {
        // A null editedUser marks an add, unlike the row edit above; addingEditingUser stays set
        // until an abort or a saved result clears it.
        advance(
            state.copy(addingEditingUser =
            AddUserInput(
                storeNumber = state.storeNumber,
                editedUser = null,
                currentUser = state.currentUser,
                isMasterAccessCode = state.isMasterAccessCode
            )
        ))
    } else {
        advance(
            state.copy(showingPermissionAlert = true)
        )
    }

    is ManageUsersEvent.CompletedAddingEditingUser -> when (val addUserOutput = event.addUserOutput) {
        is AddUserOutput.Abort -> advance(state.copy(addingEditingUser = null))

        is AddUserOutput.AddedEditedUser -> {
            // This replaces by id. For example, users [A(id 1), B(id 2)] with an edited B' of id 2
            // become [A, B'], and editing A gives [B, A'], so the changed or new user lands last.
            val users = state.users.filterNot {
                it.id == addUserOutput.user.id
            }.toMutableList()
            users.add(addUserOutput.user)
            advance(state.copy(users = users, addingEditingUser = null))
        }
    }

    is ManageUsersEvent.CompletedDeletingUser -> {
        val users = state.users.toMutableList()
        // The call drops the first element equal to deletedUser and leaves the list unchanged if
        // none matches.
        users.remove(event.deletedUser)
        advance(state.copy(users = users, deletingUser = null))
    }

    is ManageUsersEvent.CancelDeleteUserClicked -> advance(
        state.copy(showingDeletingUserAlert = false, deletingUser = null)
    )

    is ManageUsersEvent.DeletingUserAlertConfirmed -> advance(
        state.copy(showingDeletingUserAlert = false)
    )
}
