/*
 * Shows the user list for the current store, and lets the user add, edit or delete users through
 * modals layered over it. initialState loads the store's users with empty search text. render
 * picks at most one modal from the state and wraps it with a ManageUsersViewModel in a
 * ModalContainerScreen. Every UI, child-flow and alert reaction is sent back as an Event to
 * stepper, and the attemptToDeleteUser feedback performs the actual removal once the state calls
 * for it.
 */
package com.bridabex.subtemp.nome.userManagementFlows.manageUsers

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.subtemp.R
import com.bridabex.subtemp.nome.userManagementFlows.addUser.AddEditUserFlow
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.EntityManager

/**
 * The single feedback watches state and does the delete after the alert is confirmed, so the
 * stepper itself stays free of side effects.
 */
object ManageUsersFlow : Flow<Unit, State, Event, Unit, Any>(
    stepper = ::stepper,
    feedbacks = listOf(attemptToDeleteUser())
) {

    override fun initialState(input: Unit): State = State(
        UserUseCase.getUsers(EntityManager.currentStore().number),
        ""
    )

    override fun render(
        state: State,
        context: RenderingContext
    ): Any {
        val modal: Modal? = when {
            // The add/edit child flow is checked first, so it wins over the delete alert if both
            // were set. Its output returns as CompletedAddingEditingUser.
            state.addingEditingUser != null -> {
                context.renderChild(
                    state.addingEditingUser,
                    AddEditUserFlow
                ) { send(Event.CompletedAddingEditingUser(it)) }
            }
            state.showingDeletingUserAlert -> {
                showDeleteAlert()
            }
            else -> {
                null
            }
        }
        return ModalContainerScreen(
            ManageUsersViewModel(
                state = state,
                onEvent = sink()
            ),
            modal
        )
    }

    /**
     * The negative and positive buttons map to localized "no" and "yes" labels, followed by the
     * message and title strings.
     */
    private fun showDeleteAlert(): AlertModal {

        val buttonList = mapOf(
            Pair(AlertModal.Button.NEGATIVE, R.string.no.getString()),
            Pair(AlertModal.Button.POSITIVE, R.string.yes.getString())
        )
        // show delete alert

        return AlertModal(
            buttonList,
            R.string.are_you_sure_you_want_to_delete_this_user.getString(),
            R.string.delete_user.getString(),
            function = { alertEvent ->
                if (alertEvent is AlertModal.Event.ButtonClicked) {
                    // Only the positive button confirms. The negative button, or any other alert
                    // event such as a dismissal, cancels and clears the pending user.
                    when (alertEvent.button) {
                        AlertModal.Button.POSITIVE -> {

                            send(Event.DeletingUserAlertConfirmed)
                        }
                        else -> {
                            // cancel delete
                            send(Event.CancelDeleteUserClicked)
                        }
                    }
                } else {
                    // cancel delete
                    send(Event.CancelDeleteUserClicked)
                }
            }
        )
    }
}
