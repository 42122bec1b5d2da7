package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.bridabex.nomeMp.data.User
import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getString

/**
 * What the pick user flow starts from: its mode, the terminal's serial number, the user working
 * now (when switching) and the users to pick from.
 */
data class Input(
    val mode: Mode,
    val serialNumber: String,
    val currentUserId: String?,
    val users: List<User>,
    val buttonTitle: String = getString(R.string.sign_in)
)
