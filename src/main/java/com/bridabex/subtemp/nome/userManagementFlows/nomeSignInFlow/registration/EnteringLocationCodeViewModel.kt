/*
 * Pairs the EnteringLocationCode state with the event sink and copies the state's account name
 * into a field when constructed.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration

import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.Event
import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.State

data class EnteringLocationCodeViewModel(val state: State.EnteringLocationCode, val sink: (Event) -> Unit) {
    val accountName: String = state.accountName
}
