/*
 * Keeps the store's users and their role links in the shared database, and answers PIN and
 * permission checks from them. createOrUpdateUser validates names and the PIN before it writes
 * anything. It then saves the user and, when a role is given, calls setUserRole inside the same
 * transaction. New users get their id from uniqueUserId, a hash of name and store. Removal only
 * marks rows, so hasPermission and validateUserPin check the removed flags themselves.
 */
package com.bridabex.nomeMp.useCase

import com.bridabex.localization.Localizer
import com.bridabex.nomeMp.data.Role
import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.data.UserOperationContext
import com.bridabex.nomeMp.data.UserRole
import com.bridabex.nomeMp.data.UserType
import com.bridabex.nomeMp.data.getDefaultRole
import com.bridabex.nomeMp.db.database
import com.bridabex.nomeMp.utils.Dependencies
import com.bridabex.nomeMp.utils.KResult
import com.bridabex.nomeMp.utils.datetime.clock
import com.soywiz.krypto.md5

/**
 * Exactly five characters, each a digit or an uppercase A to D; callers uppercase and trim first,
 * so "ab12c" becomes "AB12C" and matches, while "AB12" fails on length.
 */
private val PIN_REGEX = "^[A-D0-9]{5}\$".toRegex()

/**
 * Users of the store and their roles in the shared database: adding, editing and removing them,
 * their PINs, and what their roles permit.
 */
object UserUseCase {

    fun hasPermission(user: User, module: Int, permission: Int): Boolean {
        // The user's own role links decide which permission query runs; an empty list falls back
        // to the store's default role.
        val roles = database.roleQueries.selectRolesForUser(user.id).executeAsList()

        // A user without a role of their own has the permissions of the store's default role.
        val permissions = if (roles.isEmpty()) {
            // A store without a default role grants nothing to users without roles.
            val defaultRole = getDefaultRole(user.storeNumber) ?: return false
            database.rolePermissionQueries.selectRolePermissionsInModuleForRole(module, defaultRole.id)
                .executeAsList()
        } else {
            database.rolePermissionQueries.selectRolePermissionsInModuleForUser(module, user.id)
                .executeAsList()
        }

        // A permission row marked removed never grants, even when its id matches.
        return permissions.any { !it.isRemoved && it.permissionId == permission }
    }

    fun createOrUpdateUser(
        userFirstName: String,
        userLastName: String,
        storeNumber: String,
        employeeId: String?,
        id: String? = null,
        pin: String? = null,
        role: Role? = null,
        userContext: UserOperationContext? = null,
    ): KResult<User, String> {
        // Only the first character is title-cased and the rest stays as typed, so " anna " becomes
        // "Anna".
        val firstName = userFirstName.trim().replaceFirstChar { it.titlecase() }
        val lastName = userLastName.trim().replaceFirstChar { it.titlecase() }
        // A null pin becomes empty, which means no PIN and skips the format check below.
        val newPin = pin?.uppercase()?.trim().orEmpty()

        if (firstName.isEmpty()) return KResult.Failure(Localizer.getLocalized("First name is a required field."))
        if (lastName.isEmpty()) return KResult.Failure(Localizer.getLocalized("Last name is a required field."))
        if (newPin.isNotEmpty() && !PIN_REGEX.matches(newPin)) {
            return KResult.Failure(Localizer.getLocalized("Pin must be 5 characters: digits and the letters A to D."))
        }

        // Names must be unique in the store; a match with the same id is the user being edited,
        // while with a null id every match is a conflict.
        val sameName = database.userQueries.selectByName(storeNumber, firstName, lastName).executeAsList()
        if (sameName.any { it.id != id }) {
            return KResult.Failure(Localizer.getLocalized("A user with this name already exists."))
        }

        val lastUpdatedBy = userContext?.getLastUpdatedBy()
        val now = clock.now()
        // An id that finds no user leads to creating a new user under a fresh hashed id, not the
        // given one.
        val existingUser = id?.let { database.userQueries.selectUser(it).executeAsOneOrNull() }

        // The user write and the role change share one transaction, so a role write that throws
        // rolls the user write back too.
        val savedUser = database.transactionWithResult<User> {
            val user = if (existingUser != null) {
                // A null pin keeps the stored PIN and an empty one clears it; isPinRequired and
                // hashedPin stay as stored.
                existingUser.copy(
                    firstName = firstName,
                    lastName = lastName,
                    employeeId = employeeId,
                    storeNumber = storeNumber,
                    updatedDate = now,
                    pin = if (pin == null) existingUser.pin else newPin,
                ).also {
                    database.userQueries.update(
                        it.firstName, it.lastName, it.employeeId, it.storeNumber, it.isPinRequired,
                        it.hashedPin, it.type, it.isRemoved, it.createdDate, it.updatedDate, it.pin,
                        it.nomeRole, it.id
                    )
                }
            } else {
                // New users are Free, need a PIN only when one was given, and keep the role's name
                // or an empty string in nomeRole.
                User(
                    id = uniqueUserId(firstName, lastName, storeNumber),
                    firstName = firstName,
                    lastName = lastName,
                    employeeId = employeeId,
                    storeNumber = storeNumber,
                    isPinRequired = newPin.isNotEmpty(),
                    hashedPin = "",
                    type = UserType.Free,
                    isRemoved = false,
                    createdDate = now,
                    updatedDate = now,
                    pin = newPin,
                    nomeRole = role?.name.orEmpty(),
                ).also { database.userQueries.insertUser(it) }
            }

            // Without a role, the user's existing role links are left as they are.
            if (role != null) {
                setUserRole(user, role, lastUpdatedBy)
            }
            user
        }

        return KResult.Success(savedUser)
    }

    /**
     * The user's own role, or the store's default role when the user has none.
     */
    fun getRole(user: User): Role? =
        database.roleQueries.selectRolesForUser(user.id).executeAsList().firstOrNull()
            ?: getDefaultRole(user.storeNumber)

    fun changePin(user: User, currentPin: String, newPin: String): KResult<Unit, String> {
        val cleanCurrentPin = currentPin.uppercase().trim()
        // The current PIN must be present and valid before the new one is checked, so a wrong
        // current PIN is reported first.
        val cleanNewPin = newPin.uppercase().trim()

        if (cleanCurrentPin.isEmpty()) return KResult.Failure(Localizer.getLocalized("Current Pin is a required field."))
        if (!validateUserPin(user.id, cleanCurrentPin)) return KResult.Failure(Localizer.getLocalized("Current Pin is not valid."))
        if (cleanNewPin.isEmpty()) return KResult.Failure(Localizer.getLocalized("New Pin is a required field."))
        if (!PIN_REGEX.matches(cleanNewPin)) {
            return KResult.Failure(Localizer.getLocalized("Pin must be 5 characters: digits and the letters A to D."))
        }

        // The row is read again so that every other field is written back as stored; only
        // updatedDate and pin change, and isPinRequired stays as it was.
        val stored = database.userQueries.selectUser(user.id).executeAsOne()
        database.userQueries.update(
            stored.firstName, stored.lastName, stored.employeeId, stored.storeNumber, stored.isPinRequired,
            stored.hashedPin, stored.type, stored.isRemoved, stored.createdDate, clock.now(), cleanNewPin,
            stored.nomeRole, stored.id
        )
        return KResult.Success(Unit)
    }

    /**
     * The store's users that have not been removed, by first and last name.
     */
    fun getUsers(storeNumber: String): List<User> =
        database.userQueries.selectExisting(storeNumber).executeAsList()

    /**
     * Marks the user and their role links as removed; the rows stay for the next sync.
     */
    fun removeUser(user: User, userOperationContext: UserOperationContext? = null) {
        // Both marks share one timestamp and one transaction.
        val now = clock.now()
        database.transaction {
            database.userQueries.removeUser(now, user.id)
            database.userRoleQueries.remove(now, userOperationContext?.getLastUpdatedBy(), user.id)
        }
    }

    fun getUser(id: String): User? = database.userQueries.selectUser(id).executeAsOneOrNull()

    /**
     * True when the user exists, is not removed, has a PIN and it matches this one (case-insensitive).
     */
    fun validateUserPin(userId: String, pin: String): Boolean {
        val user = getUser(userId) ?: return false
        if (user.isRemoved) return false
        // An empty stored PIN never matches, not even an empty input.
        return user.pin.isNotEmpty() && user.pin == pin.uppercase().trim()
    }

    /**
     * Replaces the user's role links in the role's store with one link to this role.
     */
    private fun setUserRole(user: User, role: Role, lastUpdatedBy: String?) {
        // The role's own tenant wins; otherwise the tenant selected in the app is used.
        val tenantId = role.tenantId ?: Dependencies.tenantId()
        // The link id is the MD5 hex of user id, store, tenant and role key, so saving the same
        // role again finds the same link.
        val userRoleId = "${user.id}${role.storeNumber}$tenantId${role.key}".encodeToByteArray().md5().hexLower
        val now = clock.now()
        val current = database.userRoleQueries.selectUserRoles(user.id, role.storeNumber).executeAsList()

        // Any link with another id means the role changed; the remove call, keyed by user id,
        // marks the user's links removed before the chosen link is written below.
        if (current.any { it.id != userRoleId }) {
            database.userRoleQueries.remove(now, lastUpdatedBy, user.id)
        }

        val existing = database.userRoleQueries.selectById(listOf(userRoleId)).executeAsOneOrNull()
        // Existing link: it is revived with isRemoved false and this role's id, keeping its
        // creation fields.
        if (existing != null) {
            database.userRoleQueries.update(
                existing.storeNumber, existing.tenantId, role.id, existing.userId, existing.createdAt,
                existing.createdBy, now, lastUpdatedBy, false, existing.id
            )
        } else {
            database.userRoleQueries.insert(
                UserRole(
                    id = userRoleId,
                    storeNumber = role.storeNumber,
                    tenantId = tenantId,
                    roleId = role.id,
                    userId = user.id,
                    createdAt = now,
                    createdBy = lastUpdatedBy.orEmpty(),
                    lastUpdatedAt = now,
                    lastUpdatedBy = lastUpdatedBy,
                    isRemoved = false
                )
            )
        }
    }

    /**
     * An id made from the name and store; a number is added until no user of the store has it.
     */
    private fun uniqueUserId(firstName: String, lastName: String, storeNumber: String): String {
        // The store's ids are loaded once, and every candidate below is checked against this set.
        val taken = database.userQueries.selectAllUserIds(storeNumber).executeAsList().toSet()

        fun computeId(sequence: Int?): String {
            // Names are lowercased and stripped of whitespace, so "Mary Ann" and "Lee" give
            // "maryannlee".
            val first = firstName.lowercase().replace(Regex("\\s"), "")
            val last = lastName.lowercase().replace(Regex("\\s"), "")
            // The first try hashes "maryannlee" plus the store; after a clash the sequence is
            // appended, giving "maryannlee1" plus the store, then 2, and so on.
            return "$first$last${sequence ?: ""}$storeNumber".encodeToByteArray().md5().hexLower
        }

        var sequence: Int? = null
        var id = computeId(sequence)
        while (id in taken) {
            sequence = (sequence ?: 0) + 1
            id = computeId(sequence)
        }
        return id
    }
}
