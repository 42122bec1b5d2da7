/*
 * Extracts the pinFieldVisible flag from an AddEditUserViewModel, so a view-model stream can be
 * mapped to a visibility boolean.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.bridabex.nomeMp.flows.users.addUser.AddEditUserViewModel

internal object PinFieldVisibleSelector : (AddEditUserViewModel) -> Boolean {
    override fun invoke(addEditUserViewModel: AddEditUserViewModel): Boolean {
        return addEditUserViewModel.pinFieldVisible
    }
}
