/*
 * Defines the flow behind the user management screen. It builds its first state from a
 * ManageUsersInput, advances that state with stepper, and runs the shared feedbacks after
 * converting them to Rx. On each state it renders a ManageUsersViewModel wired to the context
 * sink, with at most one modal on top. Each modal sends a ManageUsersEvent back through the
 * context, so every screen change goes through stepper.
 */
package com.bridabex.subtemp.nome.userManagementFlows.manageUsers

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.bridabex.sysaLorUtils.toRx
import com.bridabex.nomeMp.flows.users.manageUsers.ManageUsersEvent
import com.bridabex.nomeMp.flows.users.manageUsers.ManageUsersInput
import com.bridabex.nomeMp.flows.users.manageUsers.ManageUsersViewModel
import com.bridabex.nomeMp.flows.users.manageUsers.initialState
import com.bridabex.nomeMp.flows.users.manageUsers.manageUsersFeedbacks
import com.bridabex.nomeMp.flows.users.manageUsers.stepper
import com.bridabex.subtemp.nome.userManagementFlows.addUser.addEditUserFlow
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.R

/**
 * The worker runs for each state; the when below picks the single modal, or none when no flag is
 * set.
 */
val manageUsersFlow = Flow(
    { input: ManageUsersInput -> initialState(input) },
    ::stepper,
    manageUsersFeedbacks().map { it.toRx() }) worker@{ state, context ->

    return@worker ModalContainerScreen(
        presentedModal =
            when {
                // The branches are checked in order, so an active add/edit child hides both
                // alerts, and the delete alert wins over the permission alert if both flags are
                // true.
                state.addingEditingUser != null ->
                    context.renderChild(state.addingEditingUser!!, addEditUserFlow) {
                        // The child flow's output is wrapped as CompletedAddingEditingUser.
                        context.sendEvent(ManageUsersEvent.CompletedAddingEditingUser(it))
                    }
                state.showingDeletingUserAlert -> showDeleteAlert(context)
                state.showingPermissionAlert -> showPermissionAlert(context)
                else -> null
            }
        ,
        rendering = ManageUsersViewModel(state, context.sink)
    )
}

private fun showDeleteAlert(context: RenderingContext) =
    AlertModal(
        buttons = mapOf(AlertModal.Button.NEGATIVE to getString(R.string.no),
            AlertModal.Button.POSITIVE to getString(R.string.yes))
            ,
        title = getString(R.string.delete_user),
        body = getString(R.string.are_you_sure_you_want_to_delete_this_user),
        onEvent = {
            if (it is AlertModal.Event.ButtonClicked && it.button == AlertModal.Button.POSITIVE) {
                // Only a click on the POSITIVE (yes) button confirms the delete.
                context.sendEvent(ManageUsersEvent.DeletingUserAlertConfirmed)
            } else {
                // A NEGATIVE click, or any other alert event, cancels the delete.
                context.sendEvent(ManageUsersEvent.CancelDeleteUserClicked)
            }
        }
    )

/**
 * The alert has a single OK button, and any event from it dismisses the alert.
 */
private fun showPermissionAlert(context: RenderingContext) =
    AlertModal(
        buttons = mapOf(AlertModal.Button.POSITIVE to getString(R.string.ok)),
        title = getString(R.string.warning),
        body = getString(R.string.permission_denied_message),
        onEvent = { context.sendEvent(ManageUsersEvent.DismissedPermissionAlert) }
    )
