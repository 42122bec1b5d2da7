/*
 * Answers a login-mode check and reads a store's roles from the database.
 */
@file:JvmName("PermissionsKt")

package com.bridabex.nomeMp.data

import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.nomeMp.utils.Dependencies

fun addUserAllowedWithoutAuthenticatedUser(): Boolean {
    // True when login mode is off, or when nomeLoginRequired is false or null.
    return !Dependencies.isNomeLoginMode.value ||
        NomeMpSettings.nomeLoginRequired != true
}

fun availableRoles(storeNumber: String): List<Role> {
    return getDatabase().roleQueries.selectRoles(storeNumber).executeAsList()
}

fun getDefaultRole(storeNumber: String): Role? {
    // Several default roles resolve to the one with the lowest name; none gives null.
    val defaultRole = getDatabase().roleQueries.selectRoles(storeNumber).executeAsList().filter { it.isDefault }.sortedBy { it.name }
    return defaultRole.firstOrNull()
}
