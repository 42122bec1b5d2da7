/*
 * Builds the Android flow for adding or editing a user: the initial state comes from the
 * AddUserInput, the stepper handles transitions, and each feedback is adapted with toRx before the
 * flow uses it.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.sysalor.flow.core.Flow
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ViewModal
import com.bridabex.sysaLorUtils.toRx
import com.bridabex.nomeMp.flows.users.addUser.AddEditUserViewModel
import com.bridabex.nomeMp.flows.users.addUser.AddUserEvent
import com.bridabex.nomeMp.flows.users.addUser.AddUserInput
import com.bridabex.nomeMp.flows.users.addUser.AddUserOutput
import com.bridabex.nomeMp.flows.users.addUser.AddUserState
import com.bridabex.nomeMp.flows.users.addUser.addUserFeedbacks
import com.bridabex.nomeMp.flows.users.addUser.initialState
import com.bridabex.nomeMp.flows.users.addUser.stepper

/**
 * Every state renders the same way, as a ViewModal around AddEditUserViewModel, which gets the
 * context sink so it can send events back.
 */
val addEditUserFlow =
	Flow<AddUserInput, AddUserState, AddUserEvent, AddUserOutput, Modal>(
		{ input -> initialState(input) },
		::stepper,
		addUserFeedbacks().map { it.toRx() }
	) { state, context ->
		ViewModal(AddEditUserViewModel(state, context.sink))
	}
