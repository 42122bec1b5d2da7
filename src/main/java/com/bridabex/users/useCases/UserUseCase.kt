/*
 * Holds the user-management rules for a store on top of the users database: creating and updating
 * users, checking PINs, assigning roles and answering permission questions. createOrUpdateUser
 * drives the main path: it validates names and PIN, finds or derives the user id, writes the user
 * row and then hands any role to addNewUserRole. Permission checks read role and role-permission
 * rows and fall back to the store's default role when a user has none. Every operation reaches the
 * database through DatabaseProvider.usersDatabase, and timestamps come from the shared system
 * clock.
 */
package com.bridabex.users.useCases

import entities.Role
import entities.User
import entities.UserRole
import roles.DefaultRoles
import roles.OperatingUserContext
import com.soywiz.krypto.md5
import com.bridabex.delightUtils.EntityId
import com.bridabex.users.db.DatabaseProvider
import com.bridabex.users.models.RoleType
import com.bridabex.users.utils.ValidationMessages
import com.bridabex.utils.UseCaseResult
import kotlinx.datetime.Clock

/**
 * A PIN is exactly five characters, each a digit or an uppercase letter A to D; lowercase input
 * only passes after the uppercasing the callers apply.
 */
private val PIN_REGEX = "^[A-D0-9]{5}\$".toRegex()

object UserUseCase {
    // Each now() call reads the clock separately, so two timestamps written for one row can differ
    // slightly.
    private val clock = Clock.System

    /**
     * this will add a role to the user, if there are any existing roles
     * for the user and store, it will replace with this new one
     * */
    private fun addNewUserRole(
        userId: EntityId,
        role: Role,
        tenantId: String,
        operatingUserContext: OperatingUserContext
    ) {
        val usersDatabase = DatabaseProvider.usersDatabase
        val storeNumber = role.storeNumber
        // The id is a hash of user, store, tenant and role key, so assigning the same role again
        // yields the same id and finds the existing row below.
        val roleHashId = "$userId$storeNumber$tenantId${role.key}".encodeToByteArray().md5().hexLower
        usersDatabase.transaction {
            val existingUserRoles =
                usersDatabase.userRoleQueries.selectUserRoles(userId, role.storeNumber)
                    .executeAsList()
            // Keeps every role row this user holds in the store except the one being assigned.
            val newUserRole = existingUserRoles.filter {
                        it.id != roleHashId
                    }

            // remove is called once for each of those other rows, and each call passes that row's
            // userId rather than its role id.
            newUserRole.onEach {
                usersDatabase.userRoleQueries.remove(
                    clock.now(),
                    operatingUserContext.lastUpdatedBy,
                    it.userId
                )
            }

            val userRole = existingUserRoles.find { it.id == roleHashId }

            // A matching row is revived: the update writes false to the last flag and refreshes
            // the update time and author.
            if (userRole != null) {
                // to be safe we will use the existing field values for the update
                usersDatabase.userRoleQueries.update(
                    userRole.storeNumber,
                    userRole.tenantId,
                    userRole.roleId,
                    userRole.userId,
                    userRole.createdAt,
                    userRole.createdBy,
                    clock.now(),
                    operatingUserContext.lastUpdatedBy,
                    false,
                    userRole.id
                )
            } else {
                // A first-time assignment becomes a new row whose created and updated fields both
                // come from the operating user and the current clock.
                val newRole = UserRole(
                    roleHashId,
                    role.storeNumber,
                    tenantId,
                    role.id,
                    userId,
                    clock.now(),
                    operatingUserContext.lastUpdatedBy,
                    clock.now(),
                    operatingUserContext.lastUpdatedBy,
                    false
                )
                usersDatabase.userRoleQueries.insert(newRole)
            }
        }
    }

    // Returns a hashed id that is not yet used in the store, derived from the lowercased names
    // with all whitespace removed.
    private fun uniqueUserId(firstName: String, lastName: String, storeNumber: String): EntityId {
        val users = DatabaseProvider.usersDatabase.userQueries.selectAll(storeNumber).executeAsList()

        fun computeKey(sequence: Int?): String {
            val first = firstName.lowercase().trim().replace(Regex("\\s"), "")
            val last = lastName.lowercase().trim().replace(Regex("\\s"), "")
            // For "Ann Lee" in store 12, the hash input is "annlee12", then "annlee112",
            // "annlee212" and so on; the sequence sits before the store number.
            return "$first$last${sequence ?: ""}$storeNumber".encodeToByteArray().md5().hexLower
        }

        var id = EntityId(computeKey(null), storeNumber)
        // Only the users returned by selectAll for this store are compared, and each candidate is
        // checked with it.id == id.
        var existingUser = users.find { it.id == id }
        var sequence = 1

        // append a growing sequence number until the id is free
        while (existingUser != null) {
            id = EntityId(computeKey(sequence), storeNumber)
            existingUser = users.find { it.id == id }
            sequence++
        }

        return id
    }

    // Maps each role to its permission ids in one module; rows for role R with permissions 3 and 4
    // become R -> [3, 4].
    private fun permissionIdsByRole(storeNumber: String, moduleId: Int): Map<EntityId, List<Int>> {
        return DatabaseProvider.usersDatabase.rolePermissionQueries
            .selectRolePermissionsInModule(storeNumber, moduleId).executeAsList()
            .groupBy { it.roleId }
            .mapValues { it.value.map { rolePermission -> rolePermission.permissionId } }
    }

    // Returns an error message or null; a string of the wrong length gets the length message even
    // though the regex would also reject it.
    private fun validatePin(pin: String): String? {
        return when {
            pin.length != 5 -> ValidationMessages.pin_length_not_valid_message
            // "AB12E" has five characters but fails here because E is outside A to D.
            !PIN_REGEX.matches(pin) -> ValidationMessages.pin_not_valid_message
            else -> null
        }
    }

    // Throws ValidationError for an empty first or last name, or when another user in the store
    // already has the same names.
    private fun checkUserNotDuplicate(
        storeNumber: String,
        firstName: String,
        lastName: String,
        userId: EntityId?
    ) {
        if (firstName.isEmpty()) {
            throw ValidationError(ValidationMessages.firstName_required_message)
        }
        if (lastName.isEmpty()) {
            throw ValidationError(ValidationMessages.lastName_required_message)
        }

        val matchingUsers = DatabaseProvider.usersDatabase.userQueries
            .selectByName(storeNumber, firstName, lastName).executeAsList()
        // A null userId means a new user, so any name match fails; for an update the user's own
        // row is skipped.
        if (matchingUsers.any { it.id != userId }) {
            throw ValidationError(ValidationMessages.user_already_exists_message)
        }
    }

    // A non-empty PIN must be valid; an empty or null PIN only fails when one is required and the
    // user does not already have one stored.
    private fun validatePinForUpdate(requirePin: Boolean, pin: String?, existingUser: User?) {
        when {
            !pin.isNullOrEmpty() -> {
                val pinError = validatePin(pin)
                if (pinError != null) {
                    throw ValidationError(pinError)
                }
            }

            requirePin && (existingUser == null || existingUser.pin.isEmpty()) -> {
                throw ValidationError(ValidationMessages.pin_required_message)
            }
        }
    }

    // At least one required permission must be passed, because first() throws on an empty array.
    fun hasPermission(
        user: User,
        moduleId: Int,
        allowManager: Boolean,
        bypassDisableManager: Boolean?,
        vararg requiredPermissions: Int
    ): Boolean {
        // With allowManager set, a user whose role type is Manager passes every check without any
        // database read.
        val isDisableManager = allowManager && user.roleType == RoleType.Manager.value
        if (isDisableManager) {
            return true
        }

        val storeNumber = user.storeNumber

        val roles = DatabaseProvider.usersDatabase.roleQueries.selectRolesForUser(user.id).executeAsList()

        // permission 2 is decided by the role name instead of the role permissions
        val canDisableNotMatchingPin: Boolean = requiredPermissions.first() == 2

        if (canDisableNotMatchingPin) {
            // For permission 2 with the bypass flag set, the answer is only whether one of the
            // user's role names equals "manager", ignoring case.
            if (allowManager && bypassDisableManager == true) {
                return roles.any { role ->
                    role.name.lowercase() == "Manager".lowercase()
                }
            }
        }

        // A user with no roles is judged by the store's default role, and is denied when the store
        // has none.
        val permissions = if (roles.isEmpty()) {
            val defaultRole = DefaultRoles.getDefaultRole(storeNumber)

            if (defaultRole == null) return false

            DatabaseProvider.usersDatabase.rolePermissionQueries.selectRolePermissionsInModuleForRole(
                moduleId,
                defaultRole.id
            ).executeAsList()
                .map { it.permissionId }
        } else {
            DatabaseProvider.usersDatabase.rolePermissionQueries.selectRolePermissionsInModuleForUser(
                moduleId,
                user.id
            ).executeAsList()
                .map { it.permissionId }
        }

        // Every required permission must be present; duplicates in either list do not matter
        // because both sides become sets.
        return permissions.toSet().containsAll(requiredPermissions.toSet())
    }

    // Returns existing users of the store who hold all required permissions in the module, summed
    // over all their roles.
    fun usersHavingPermissionsInModule(
        storeNumber: String,
        moduleId: Int,
        vararg requiredPermissions: Int
    ): List<User> {
        // Only roles holding at least one of the required permissions are kept.
        val permissionsByRole = permissionIdsByRole(storeNumber, moduleId)
            .filterValues { permissionIds ->
                permissionIds.any { permissionId -> permissionId in requiredPermissions }
            }
        val defaultRole = DefaultRoles.getDefaultRole(storeNumber)
        val allUsers = getUsers(storeNumber)
        // Because only the kept roles are queried, a user whose roles all lack the permissions has
        // no entry here and is judged by the default role instead.
        val allUserRoles = DatabaseProvider.usersDatabase.userRoleQueries.selectAllUserRolesForRoles(
            storeNumber,
            permissionsByRole.keys.toSet()
        ).executeAsList()
            .groupBy { it.userId }

        return allUsers.filter { user ->
            // users of type 2 qualify by their role type only
            if (user.type == 2) {
                user.roleType == RoleType.Manager.value
            } else {
                // The default role only helps if its id survived the filter above; otherwise the
                // user's permission list is empty.
                val roleIds = allUserRoles[user.id]?.map { it.roleId }
                    ?: listOfNotNull(defaultRole?.id)

                val userPermissions = roleIds.flatMap { roleId ->
                    permissionsByRole[roleId].orEmpty()
                }

                // With required 3 and 4, a user holding role A with 3 and role B with 4 qualifies.
                userPermissions.containsAll(requiredPermissions.toSet())
            }
        }
    }

    // Failures of any kind, including ValidationError, are returned as Failure carrying the
    // exception message, or an empty message when there is none.
    fun createOrUpdateUser(
        firstName: String,
        lastName: String,
        storeNumber: String,
        employeeId: String?,
        userId: EntityId?,
        pin: String?,
        role: Role?,
        roleType: RoleType?,
        requirePin: Boolean,
        tenantId: String,
        operatingUserContext: OperatingUserContext
    ): UseCaseResult<User> {
        // Trims and capitalizes the first letter, so " ann" becomes "Ann"; the rest of the name is
        // left as typed.
        val displayFirstName = firstName.trim().replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        val displayLastName = lastName.trim().replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        // The PIN is uppercased before validation, so "ab12c" is stored as "AB12C".
        val newPin = pin?.uppercase()?.trim()
        try {
            // The duplicate check runs on the display names, which are also the names stored
            // below.
            checkUserNotDuplicate(
                storeNumber,
                displayFirstName,
                displayLastName,
                userId
            )

            // A userId that is given but has no row still leads to the insert branch, creating a
            // user with that id.
            val saveUserId = userId ?: uniqueUserId(displayFirstName, displayLastName, storeNumber)
            val savePin = newPin ?: ""

            DatabaseProvider.usersDatabase.userQueries.selectUser(saveUserId)
                .executeAsOneOrNull()
                .let { existingUser ->
                    validatePinForUpdate(requirePin, newPin, existingUser)

                    // An update keeps the stored type, removal flag and creation date, and keeps
                    // the old PIN and role type when no new ones are given.
                    if (existingUser != null) {
                        DatabaseProvider.usersDatabase.userQueries.update(
                            firstName = displayFirstName,
                            lastName = displayLastName,
                            employee_id = employeeId,
                            store_number = storeNumber,
                            type = existingUser.type,
                            is_removed = existingUser.isRemoved,
                            created_date = existingUser.createdDate,
                            updated_date = clock.now(),
                            pin = if (newPin.isNullOrEmpty()) existingUser.pin else savePin,
                            role_type = roleType?.value ?: existingUser.roleType,
                            id = saveUserId
                        )

                        // The role is written by addNewUserRole in its own transaction after the
                        // user row is saved.
                        if (role != null) {
                            addNewUserRole(saveUserId, role, tenantId, operatingUserContext)
                        }

                        // The row is read back so the result shows the stored values rather than
                        // the arguments.
                        return UseCaseResult.Success(
                            DatabaseProvider.usersDatabase.userQueries.selectUser(existingUser.id)
                                .executeAsOne()
                        )
                    } else {
                        // New users get type 1, no removal flag, and Employee as role type unless
                        // one is given.
                        val newUser = User(
                            id = saveUserId,
                            key = saveUserId.key,
                            firstName = displayFirstName,
                            lastName = displayLastName,
                            employeeId = employeeId,
                            storeNumber = storeNumber,
                            type = 1,
                            isRemoved = false,
                            createdDate = clock.now(),
                            updatedDate = clock.now(),
                            pin = savePin,
                            roleType = roleType?.value ?: RoleType.Employee.value
                        )

                        DatabaseProvider.usersDatabase.userQueries.insertUser(newUser)

                        if (role != null) {
                            addNewUserRole(saveUserId, role, tenantId, operatingUserContext)
                        }

                        return UseCaseResult.Success(newUser)
                    }
                }
        } catch (exception: Throwable) {
            return UseCaseResult.Failure(exception.message.orEmpty())
        }
    }

    // executeAsOne throws when no user has the id; getUserOrNull is the variant that returns null
    // instead.
    fun getUser(userId: EntityId): User = DatabaseProvider.usersDatabase.userQueries.selectUser(userId).executeAsOne()

    fun getUserOrNull(userId: EntityId): User? =
        DatabaseProvider.usersDatabase.userQueries.selectUser(userId).executeAsOneOrNull()

    // Returns the first role found for the user, or the store's default role, which may itself be
    // null.
    fun getRole(user: User): Role? {
        val defaultRole = DefaultRoles.getDefaultRole(user.storeNumber)

        return DatabaseProvider.usersDatabase.roleQueries.selectRolesForUser(user.id)
            .executeAsList()
            .firstOrNull() ?: defaultRole
    }

    fun getUsers(storeNumber: String): List<User> {
        return DatabaseProvider.usersDatabase.userQueries.selectExisting(storeNumber)
            .executeAsList()
    }

    // The PIN is compared exactly as given, without the uppercasing that changePin and
    // createOrUpdateUser apply.
    fun verifyUserPin(userId: EntityId, pin: String): Boolean {
        val user = getUserOrNull(userId)

        return if (user != null) {
            // a user without a PIN of their own has none to match
            user.pin.isNotEmpty() && user.pin == pin
        } else {
            false
        }
    }

    // Checks run in order: current PIN given, current PIN matches the passed user's PIN, new PIN
    // given, new PIN valid; the first failure is returned.
    fun changePin(user: User, currentPin: String, newPin: String): UseCaseResult<Unit> {
        val cleanOldPin = currentPin.uppercase()
        val cleanNewPin = newPin.uppercase()

        if (cleanOldPin.isEmpty()) return UseCaseResult.Failure(ValidationMessages.current_pin_is_required_message)
        if (user.pin.isEmpty() || cleanOldPin != user.pin) return UseCaseResult.Failure(ValidationMessages.current_pin_is_not_valid_message)
        if (cleanNewPin.isEmpty()) return UseCaseResult.Failure(ValidationMessages.new_pin_is_required_message)

        validatePin(cleanNewPin)?.let { validationError ->
            return UseCaseResult.Failure(validationError)
        }

        // The row is re-read so the update writes current values for every other field, not those
        // of the passed-in user object.
        val updatedUser = DatabaseProvider.usersDatabase.userQueries.selectUser(user.id).executeAsOne()
            .copy(updatedDate = clock.now(), pin = cleanNewPin)

        DatabaseProvider.usersDatabase.userQueries.update(
            firstName = updatedUser.firstName,
            lastName = updatedUser.lastName,
            employee_id = updatedUser.employeeId,
            store_number = updatedUser.storeNumber,
            type = updatedUser.type,
            is_removed = updatedUser.isRemoved,
            created_date = updatedUser.createdDate,
            updated_date = updatedUser.updatedDate,
            pin = updatedUser.pin,
            role_type = updatedUser.roleType,
            id = updatedUser.id
        )
        return UseCaseResult.Success(Unit)
    }

    // Marks the user removed and removes their role rows in one transaction, so both writes apply
    // together or not at all.
    fun removeUser(user: User, operatingUserContext: OperatingUserContext) {
        DatabaseProvider.usersDatabase.transaction {
            DatabaseProvider.usersDatabase.userQueries.removeUser(clock.now(), user.id)

            DatabaseProvider.usersDatabase.userRoleQueries.remove(
                clock.now(),
                operatingUserContext.lastUpdatedBy,
                user.id
            )
        }
    }
}
