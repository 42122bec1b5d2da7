/*
 * Extracts the employeeId field from an AddEditUserViewModel, so a view-model stream can be mapped
 * to that one value.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import com.bridabex.nomeMp.flows.users.addUser.AddEditUserViewModel

internal object EmployeeIdSelector : (AddEditUserViewModel) -> String {
    override fun invoke(addEditUserViewModel: AddEditUserViewModel): String {
        return addEditUserViewModel.employeeId
    }
}
