package com.bridabex.nomeMp.useCase

/**
 * What the terminal's info means for signing in: the sign-in flow's result of reading it.
 */
typealias TerminalInfoResponse = com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.TerminalInfoResponse
