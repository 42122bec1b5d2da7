/*
 * Extracts the pin string from an AddEditUserViewModel, so a view-model stream can be mapped to
 * the PIN alone.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.bridabex.nomeMp.flows.users.addUser.AddEditUserViewModel

internal object PinSelector : (AddEditUserViewModel) -> String {
    override fun invoke(addEditUserViewModel: AddEditUserViewModel): String {
        return addEditUserViewModel.pin
    }
}
