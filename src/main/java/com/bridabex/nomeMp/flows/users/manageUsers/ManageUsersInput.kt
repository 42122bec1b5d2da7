package com.bridabex.nomeMp.flows.users.manageUsers

import com.bridabex.nomeMp.data.User

// MARK: - Input
data class ManageUsersInput(
    val storeNumber: String,
    val currentUser: User?,
    val isMasterAccessCode: Boolean
)
