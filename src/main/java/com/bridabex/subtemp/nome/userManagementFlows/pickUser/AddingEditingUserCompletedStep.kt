/*
 * Handles the result of the nested add/edit-user flow: an added or edited user ends the pick-user
 * flow with that user as the picked one, while an abort returns to user selection.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith
import com.bridabex.nomeMp.flows.users.addUser.AddUserOutput

internal object AddingEditingUserCompletedStep : (State.AddingUser, Event.AddingEditingUserFlowCompleted) -> Step<State, PickUserOutput> {
	override fun invoke(state: State.AddingUser, event: Event.AddingEditingUserFlowCompleted): Step<State, PickUserOutput> = when (val addUserOutput = event.addUserOutput) {
		is AddUserOutput.AddedEditedUser -> endFlowWith(PickUserOutput.PickedUser(selectedUser = addUserOutput.user))
		// Restores the SelectingUser state that AddUserStep stored when it entered AddingUser.
		AddUserOutput.Abort -> advance(state.selectingUserState)
	}
}
