/*
 * Maps an EnteringLocationCodeViewModel to its accountName string, as an RxJava Function for map
 * operators.
 */
package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration

import io.reactivex.functions.Function

object AccountNameMapper: Function<EnteringLocationCodeViewModel, String> {
    override fun apply(t: EnteringLocationCodeViewModel): String = t.accountName
}
