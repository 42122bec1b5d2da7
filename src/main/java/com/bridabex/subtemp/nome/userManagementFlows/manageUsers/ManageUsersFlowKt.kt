/*
 * Drives the manage-users state machine, where stepper reduces each Event to a new State. Deletion
 * takes two phases. A row's DeletedUser event stores deletingUser and shows the alert, and
 * confirming hides the alert but keeps deletingUser. isDeletingUser then becomes non-null, so
 * attemptToDeleteUser calls removeUser and emits CompletedDeletingUser, which clears deletingUser
 * and drops the user from the list.
 */
package com.bridabex.subtemp.nome.userManagementFlows.manageUsers

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlow
import com.sysalor.flow.core.react
import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.subtemp.nome.userManagementFlows.addUser.AddUserInput
import com.bridabex.subtemp.nome.userManagementFlows.addUser.AddUserOutput
import com.bridabex.subtemp.nome.userManagementFlows.utilities.RowUserViewModel
import io.reactivex.Observable

/**
 * Non-null only when a user is pending and the alert is already closed. While the alert is
 * showing, or after cancel clears deletingUser, it yields null and the feedback stays idle.
 */
private val State.isDeletingUser: User?
    get() {
        return if (deletingUser != null && showingDeletingUserAlert.not()) {
            deletingUser
        } else {
            null
        }
    }

/**
 * The user chosen by executeWhen is passed to the effect block, which removes it synchronously and
 * then emits a single completion event.
 */
fun attemptToDeleteUser(): (ObservableSchedulerContext<State>) -> Observable<Event> =
    react(
        executeWhen = { state ->
            state.isDeletingUser
        }
    ) { user ->
        UserUseCase.removeUser(user)
        Observable.just(Event.CompletedDeletingUser(user))
    }

fun stepper(
    state: State,
    event: Event
): Step<State, Unit> {
    return when (event) {
        is Event.SearchedUser -> {
            state.copy(
                searchText = event.searchText
            ).advance()
        }
        Event.FlowAborted -> {
            endFlow()
        }
        is Event.InteractedWithUserRow -> {
            // Only edit and delete row events are expected here, and any other row event throws.
            when (val rowEvent = event.rowEvent) {
                is RowUserViewModel.Event.EditedUser -> {
                    state.copy(
                        addingEditingUser = AddUserInput(rowEvent.user)
                    ).advance()
                }
                is RowUserViewModel.Event.DeletedUser -> {

                    state.copy(
                        showingDeletingUserAlert = true,
                        deletingUser = rowEvent.user
                    ).advance()
                }
                else -> error("shouldn't get here ")
            }
        }
        Event.AddUserClicked -> {

            // Passing null starts the child flow with no existing user, unlike the edit branch,
            // which passes the row's user.
            state.copy(
                addingEditingUser = AddUserInput(null)
            ).advance()
        }
        is Event.CompletedAddingEditingUser -> {

            when (val output = event.addUserOutput) {
                is AddUserOutput.AddedEditedUser -> {
                    // remove old user from list
                    val newList = state.users
                        .filter {
                            // Entries whose id matches the returned user are dropped, and the
                            // returned user is appended. For example, [A(1), B(2)] edited to B'(2)
                            // becomes [A, B'], and a new C(3) gives [A, B, C].
                            var bl = false
                            val id = it.id
                            val id1 = output.user.id
                            if (id == id1) {
                                bl = true
                            }
                            !bl
                        }
                        .toMutableList()
                    newList.add(output.user)

                    state.copy(
                        addingEditingUser = null,
                        users = newList
                    ).advance()
                }
                // Aborting only closes the child flow and leaves the list unchanged.
                AddUserOutput.Abort -> {
                    state.copy(
                        addingEditingUser = null
                    ).advance()
                }
            }
        }
        is Event.CompletedDeletingUser -> {
            // remove deletedUser from list
            val list = state.users.toMutableList()
            // Removes the first element equal to the deleted user. If none is equal, the list
            // stays as it was.
            list.remove(event.deletedUser)

            state.copy(
                deletingUser = null,
                users = list
            ).advance()
        }
        // Clearing deletingUser here is what keeps the delete feedback from firing.
        Event.CancelDeleteUserClicked -> {
            state.copy(
                showingDeletingUserAlert = false,
                deletingUser = null
            ).advance()
        }
        is Event.DeletingUserAlertConfirmed -> {
            // deletingUser is deliberately kept, so hiding the alert makes isDeletingUser non-null
            // and starts the removal.
            state.copy(
                showingDeletingUserAlert = false
            ).advance()
        }
    }
}
