/*
 * Projects a PickUserViewModel onto its searchText, so each view model yields the String stored
 * there.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.flows.users.pickUser.PickUserViewModel
import io.reactivex.functions.Function

internal object SearchTextMapper: Function<PickUserViewModel, String> {
    override fun apply(t: PickUserViewModel): String {
        return t.searchText
    }
}
