/*
 * Projects a PickUserViewModel onto its userRows, returning that list of RowUserViewModel as it
 * stands, with no filtering, sorting or copying here.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserViewModel
import com.bridabex.nomeMp.flows.users.utilities.RowUserViewModel
import io.reactivex.functions.Function

internal object UserRowsMapper : Function<PickUserViewModel, List<RowUserViewModel>> {
    override fun apply(t: PickUserViewModel): List<RowUserViewModel> {
        return t.userRows
    }
}
