/*
 * Builds the add/edit user flow for an operating user context. The initial state comes from the
 * context and the AddUserInput, and the shared stepper advances it. The add-user feedbacks are
 * converted with toRx.
 */
package com.bridabex.users.userManagementFlows.addUser

import com.sysalor.flow.ui.core.modals.ViewModal
import R1.OperatingUserContext
import com.sysalor.flow.core.Flow
import com.bridabex.sysaLorUtils.toRx
import com.bridabex.users.flows.addUser.AddUserInput
import com.bridabex.users.flows.addUser.AddUserSinkAdapter
import com.bridabex.users.flows.addUser.addUserFeedbacks
import com.bridabex.users.flows.addUser.initialState
import com.bridabex.users.flows.addUser.stepper

fun OperatingUserContext.AddEditUserFlow() = Flow(
    concept = { "com.bridabex.users.AddEditUserFlow" },
    initialState = { input: AddUserInput -> initialState(this, input = input) },
    stepper = ::stepper,
    feedbacks = addUserFeedbacks().map { it.toRx() },
    renderer = { state, context -> ViewModal(AddUserSinkAdapter(state, context.sink)) }
)
