/*
 * Projects a PickUserViewModel onto its isActionBarGone flag, so each view model yields one
 * Boolean.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserViewModel
import io.reactivex.functions.Function

internal object ActionBarGoneMapper: Function<PickUserViewModel, Boolean> {
    override fun apply(t: PickUserViewModel): Boolean {
        return t.isActionBarGone
    }
}
