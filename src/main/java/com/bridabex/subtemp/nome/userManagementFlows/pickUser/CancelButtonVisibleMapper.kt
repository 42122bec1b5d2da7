/*
 * Projects a PickUserViewModel onto its isSearchCancelButtonVisible flag, so each view model
 * yields one Boolean read straight from it.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserViewModel
import io.reactivex.functions.Function

internal object CancelButtonVisibleMapper: Function<PickUserViewModel, Boolean> {
    override fun apply(t: PickUserViewModel): Boolean {
        return t.isSearchCancelButtonVisible
    }
}
