package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.ui.core.BackStackScreen
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.bridabex.subtemp.R
import com.bridabex.subtemp.nome.userManagementFlows.addUser.AddEditUserFlow
import com.bridabex.subtemp.nome.userManagementFlows.addUser.AddUserInput
import com.bridabex.subtemp.rxfeedback.ProgressModal
import com.bridabex.subtemp.rxfeedback.getString

object PickUserFlow : Flow<Input, State, Event, PickUserOutput, BackStackScreen<*>>(
    stepper(), feedbacks = listOf(
        authenticateUserFeedback()
    )
) {

    /**
     * Every run starts in SelectingUser, whatever the input's mode.
     */
    override fun initialState(input: Input): State = State.SelectingUser(input, "")

    override fun render(
        state: State,
        context: RenderingContext
    ) = backStackScreen {

        // Every state carries a SelectingUser, so the user list stays rendered beneath the
        // add-user and PIN layers.
        val selectingUserState = when(state) {
            is State.SelectingUser -> state
            is State.AddingUser -> state.selectingUserState
            is State.EnteringPin -> state.selectingUserState
        }
        +ModalContainerScreen(
            viewModel = PickUserViewModel(selectingUserState, sink()),
            currentModal = if (state is State.AddingUser) {
                // The add-user child flow is shown over the list only in AddingUser; its output
                // comes back as AddingEditingUserFlowCompleted.
                context.renderChild(
                    workflow = AddEditUserFlow,
                    input = AddUserInput(null),
                    onOutput = { it -> send(Event.AddingEditingUserFlowCompleted(it)) }
                )
            } else null
        )


        // PIN entry is stacked as a second layer over the user list.
        if (state is State.EnteringPin) {
            val selectedUser = state.selectedUser

            +ModalContainerScreen(
                viewModel = EnterPinViewModel(state, selectedUser, sink()),
                currentModal = when {
                    // Signing-in progress takes precedence over any error.
                    state.isSigningInUser -> ProgressModal("Signing User")
                    // Only the presence of signInErrorMessage is checked; the alert always shows
                    // this fixed text.
                    state.signInErrorMessage != null -> showSignInErrorMessage("Error Signing User")
                    else -> null
                }
            )
        }
    }

    /**
     * A null message gives no modal; dismissing the alert sends SignInFailureAlertDismissed.
     */
    private fun showSignInErrorMessage(errorMessage: String?) =
        errorMessage?.let {
            AlertModal(
                buttons = mapOf(
                    AlertModal.Button.POSITIVE to getString(R.string.dismiss)
                ),
                message = it,
                onButtonClick = { send(Event.SignInFailureAlertDismissed) }
            )
        }
}
