package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserViewModel
import io.reactivex.functions.Function

/**
 * When this is true, setGone hides the add-user button.
 */
internal object AddUserButtonGoneMapper: Function<PickUserViewModel, Boolean> {
    override fun apply(t: PickUserViewModel): Boolean {
        return t.isAddUserButtonGone
    }
}
