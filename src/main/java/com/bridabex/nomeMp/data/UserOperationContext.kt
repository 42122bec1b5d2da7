/*
 * Decides whether an operation may run, granting it through master access or through the current
 * user's permissions, and names whoever last updated a record.
 */
package com.bridabex.nomeMp.data

import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.nomeMp.utils.Dependencies

data class UserOperationContext(
    private val currentUser: User?,
    private val isMasterAccessCode: Boolean
) {
    /**
     * Module 2 with permission 2 is settled by addUserAllowedWithoutAuthenticatedUser before the
     * login-mode flag is read; any other pair is granted by the master flag unless that login-mode
     * flag is set.
     */
    private fun isMasterAccessPermitted(module: Int, permission: Int): Boolean {
        if (permission == 2 && module == 2)
            return addUserAllowedWithoutAuthenticatedUser()
        if (Dependencies.isNomeLoginMode.value) return false
        return if (isMasterAccessCode) true else false
    }

    fun isAllowed(module: Int, permission: Int): Boolean {
        return isMasterAccessPermitted(module, permission) ||
                currentUser != null && UserUseCase.hasPermission(currentUser, module, permission)
    }

    /**
     * Uses the user's full name; with no user, it falls back to a fixed tag picked by the master
     * flag.
     */
    fun getLastUpdatedBy(): String {
        return currentUser?.fullName ?: if (isMasterAccessCode) "MAC" else "AC"
    }
}
