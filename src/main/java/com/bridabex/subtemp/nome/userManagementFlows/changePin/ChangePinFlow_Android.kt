/*
 * Runs a PIN change as a flow that starts from a store number and ends with Unit. The state's type
 * picks the modal: PickingUser embeds PickUserFlow, ShowingErrorMessage shows an alert, and
 * ChangingPin and SavingPinChange both reuse ChangePinViewModel. Events from the child flow, the
 * alert and the view model go back through the stepper and feedbacks to move between these states.
 */
package com.bridabex.subtemp.nome.userManagementFlows.changePin

import com.sysalor.flow.core.Flow
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.asModal
import com.bridabex.sysaLorUtils.toRx
import com.bridabex.nomeMp.flows.users.changePin.ChangePinEvent
import com.bridabex.nomeMp.flows.users.changePin.ChangePinState
import com.bridabex.nomeMp.flows.users.changePin.ChangePinViewModel
import com.bridabex.nomeMp.flows.users.changePin.changePinFeedbacks
import com.bridabex.nomeMp.flows.users.changePin.changePinStepper
import com.bridabex.nomeMp.flows.users.changePin.initialState
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.subtemp.R
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.Input
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.Mode
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.PickUserFlow
import com.bridabex.subtemp.nome.userManagementFlows.pickUser.PickUserOutput
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.Preferences

/**
 * In PickingUser, only users returned for the store number whose type equals 1 are offered, in
 * switch-user mode with the serial number from Preferences. A picked user becomes a PickedUser
 * event, and any other output ends the whole flow with Unit.
 */
val ChangePinFlow =
	Flow<String, ChangePinState, ChangePinEvent, Unit, Modal>(
		{ storeNumber -> initialState(storeNumber) },
		changePinStepper(),
		changePinFeedbacks().map { it.toRx() }
	) { state, context ->
		when (state) {
			is ChangePinState.PickingUser -> context.renderChild(
				Input(
					Mode.SwitchUser,
					Preferences.getSerialNumber(),
					null,
					UserUseCase.getUsers(state.storeNumber).filter { it.type == 1 },
					getString(R.string.sign_in)
				),
				PickUserFlow
			) { output ->
				when (output) {
					is PickUserOutput.PickedUser -> context.sendEvent(ChangePinEvent.PickedUser(output.selectedUser))
					else -> context.complete(Unit)
				}
			}.asModal()
			
			is ChangePinState.ShowingErrorMessage -> AlertModal(
				buttons = mapOf(AlertModal.Button.POSITIVE to getString(R.string.ok)),
				title = getString(R.string.warning),
				message = state.message
			) {
				// Dismissing the alert only sends ErrorMessageDismissed, and the stepper decides
				// which state comes next.
				context.sendEvent(ChangePinEvent.ErrorMessageDismissed)
			}
			
			is ChangePinState.ChangingPin -> ChangePinViewModel(state.user, context.sink).asModal()
			
			is ChangePinState.SavingPinChange -> ChangePinViewModel(state.user, context.sink).asModal()
		}
	}
