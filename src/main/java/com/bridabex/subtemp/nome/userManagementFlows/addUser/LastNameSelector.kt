/*
 * Extracts userLastName from an AddEditUserViewModel, so a view-model stream can be mapped to just
 * the last name.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.bridabex.nomeMp.flows.users.addUser.AddEditUserViewModel

internal object LastNameSelector : (AddEditUserViewModel) -> String {
    override fun invoke(addEditUserViewModel: AddEditUserViewModel): String {
        return addEditUserViewModel.userLastName
    }
}
