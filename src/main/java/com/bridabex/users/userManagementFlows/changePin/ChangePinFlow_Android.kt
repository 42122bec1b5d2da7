/*
 * Builds the change-PIN flow for an operating user context, starting from a String input and
 * advancing through the change-PIN stepper and feedbacks. The renderer picks the screen from the
 * state: store selection embeds the pick-user flow as a child, the selected and confirmed states
 * both show the PIN modal, and a warning shows a one-button alert. Child output and alert
 * dismissal either become events or finish the flow.
 */
package com.bridabex.users.userManagementFlows.changePin

import com.sysalor.flow.ui.core.modals.asModal
import R1.OperatingUserContext
import com.sysalor.flow.core.Flow
import com.sysalor.flow.ui.core.modals.AlertModal
import com.bridabex.sysaLorUtils.toRx
import com.bridabex.users.StringIds
import com.bridabex.users.flows.changePin.ChangePinEvent
import com.bridabex.users.flows.changePin.ChangePinModalStep
import com.bridabex.users.flows.changePin.ChangePinState
import com.bridabex.users.flows.changePin.changePinFeedbacks
import com.bridabex.users.flows.changePin.changePinStepper
import com.bridabex.users.flows.changePin.initialState
import com.bridabex.users.flows.pickUser.PickUserOutput
import com.bridabex.users.flows.pickUser.PickUserStep
import com.bridabex.users.useCases.UserUseCase
import com.bridabex.users.userManagementFlows.pickUser.PickUserFlow
import com.bridabex.users.utils.Strings

/**
 * enforcePins reaches only the picker's filterReadOnly option, and useArrowForBack reaches only
 * the picker step.
 */
fun OperatingUserContext.ChangePinFlow(
    enforcePins: Boolean,
    useArrowForBack: Boolean = false
) = Flow(
    concept = { "com.bridabex.users.ChangePinFlow" },
    initialState = { input: String -> initialState(input) },
    stepper = changePinStepper(),
    feedbacks = changePinFeedbacks().map { it.toRx() },
    renderer = { state, context ->
        when (state) {

            is ChangePinState.StoreSelectionState -> {
                // Users are loaded from the state's store number every time this state is
                // rendered.
                val users = UserUseCase.getUsers(state.storeNumber)
                // only users with type code 1 are offered for selection
                val selectableUsers = users.filter { it.type == 1 }
                context.renderChild(
                    PickUserStep(
                        PickUserStep.Mode.Users(
                            users = selectableUsers,
                            dark = true,
                            editableUsersOnly = false,
                            filterReadOnly = enforcePins
                        ),
                        doneAlertText = Strings.getString(StringIds.users_confirm),
                        errorAlertText = Strings.getString(StringIds.no_editable_users_available),
                        useArrowForBack = useArrowForBack
                    ),
                    PickUserFlow()
                ) { pickUserOutput ->
                    if (pickUserOutput is PickUserOutput.Selected) {
                        // Only a Selected output continues, as a UserSelected event carrying the
                        // picked user. Any other pick-user output ends the whole change-PIN flow
                        // with Unit.
                        context.sendEvent(ChangePinEvent.UserSelected(pickUserOutput.selectedUser))
                    } else {
                        context.complete(Unit)
                    }
                }
            }

            is ChangePinState.UserSelectedState -> {
                ChangePinModalStep(state.user, context.sink).asModal()
            }

            is ChangePinState.UserConfirmedState -> {
                // This is the same modal as in the selected state, built from the state's user and
                // the context sink.
                ChangePinModalStep(state.user, context.sink).asModal()
            }

            is ChangePinState.WarningState -> AlertModal(
                title = Strings.getString(StringIds.users_warning),
                message = state.message,
                buttons = mapOf(
                    AlertModal.Button.POSITIVE to Strings
                        .getString(StringIds.ok)
                ),
            ) {
                // OK is the alert's only button, and its callback sends Dismiss back to the flow.
                context.sendEvent(ChangePinEvent.Dismiss)
            }

        }
    }
)
