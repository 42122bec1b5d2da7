/*
 * Four possible outcomes of a terminal info lookup, checked exhaustively with when: no login,
 * users, or an unregistered or locationless terminal.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow

import com.bridabex.nomeMp.data.User

sealed class TerminalInfoResponse {
    object NoLogin : TerminalInfoResponse()
    /**
     * Only this case carries users; the two failure cases carry a message instead.
     */
    data class TerminalWithUsers(val users: List<User>) : TerminalInfoResponse()
    data class TerminalNotRegistered(val errorMessage: String) : TerminalInfoResponse()
    data class TerminalNoLocation(val errorMessage: String) : TerminalInfoResponse()
}
