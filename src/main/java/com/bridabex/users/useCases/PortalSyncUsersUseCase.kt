/*
 * Syncs a store's users between the local users database and the portal, in both directions. On
 * upload, getUnsyncedUsers reads the rows changed since the stored last-upload date and records
 * the clock time of the query. The rows are mapped to UserJson and uploaded, and only a successful
 * upload moves the stored date forward to that query time. On download, saveUsersResponse skips
 * server users whose key matches a local user that is still unsynced. It then loads the matching
 * local rows in chunks and inserts or updates each remaining user through saveUser.
 */
package com.bridabex.users.useCases

import usersdb.User
import extensions.serverKey
import mappers.UserMapper
import mappers.UsersPullResponse
import com.bridabex.delightUtils.EntityId
import com.bridabex.networking.ZYHttpClients
import com.bridabex.users.api.UsersApi
import com.bridabex.users.api.models.UserJson
import com.bridabex.users.db.DatabaseProvider
import com.bridabex.users.utils.UserSyncPreferences
import com.bridabex.utils.UseCaseResult
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

object PortalSyncUsersUseCase {

    private val clock: Clock = Clock.System
    /**
     * This is the largest number of ids sent in one selectById call; for example, 2500 ids run as
     * queries of 999, 999 and 502.
     */
    private const val chunkSize = 999

    data class UnsyncedUsers(
        val users: List<User>,
        val queryDate: Instant
    )

    /**
     * When no date is passed, modifiedAfter is read from the preferences for this store on every
     * call.
     */
    fun getUnsyncedUsers(
        storeNumber: String,
        modifiedAfter: Instant = UserSyncPreferences.getUsersLastUploadedDate(storeNumber)
    ): UnsyncedUsers {
        /**
         * The time is taken before the query, so a row changed after this moment is newer than the
         * date saved after a successful upload.
         */
        val queryDateTime = clock.now()
        val users = DatabaseProvider.getUsersDatabase().userQueries.unsyncedUsers(
            storeNumber = storeNumber,
            modifiedAfter = modifiedAfter,
            businessType = 1
        ).executeAsList()

        return UnsyncedUsers(
            users = users,
            queryDate = queryDateTime
        )
    }

    /**
     * isSystem is true only when the local type is 1; the key sent to the server comes from
     * serverKey.
     */
    private fun toUserJson(user: User): UserJson =
        UserJson(
            key = user.serverKey,
            firstName = user.firstName,
            lastName = user.lastName,
            employeeId = user.employeeId,
            pin = user.pin,
            roleType = user.roleType,
            updatedDate = user.updatedDate,
            isSystem = user.type == 1,
            isRemoved = user.isRemoved
        )

    suspend fun saveUnsyncedUsersToPortal(
        storeNumber: String,
        client: ZYHttpClients
    ): UseCaseResult {
        val unsyncedUsers = getUnsyncedUsers(storeNumber = storeNumber)
        // With nothing to send, there is no network call and the last-upload date stays unchanged.
        if (unsyncedUsers.users.isEmpty()) {
            return UseCaseResult.Success(data = Unit)
        }

        val usersApi = UsersApi(client = client)
        val userJsons = unsyncedUsers.users.map { toUserJson(it) }
        val result = usersApi.uploadUsers(users = userJsons)

        // Update the last synced date if upload was successful
        if (result is UseCaseResult.Success) {
            // After a failed upload the date is not moved, so the same users are picked up again
            // on the next call.
            UserSyncPreferences.setUsersLastUploadedDate(storeNumber, unsyncedUsers.queryDate)
        }

        return result
    }

    /**
     * New rows get createdDate and updatedDate set to epoch zero, while updates keep the existing
     * row's dates. In both cases a null pin is stored as an empty string.
     */
    private fun saveUser(storeNumber: String, user: UserJson, existingUser: User?, entityId: EntityId) {
        // Create the user based on whether it is an insert or update
        if (existingUser == null) {
            // Create a new user
            val newUser = User(
                id = entityId,
                key = entityId.key,
                firstName = user.firstName,
                lastName = user.lastName,
                employeeId = user.employeeId,
                storeNumber = storeNumber,
                type = UserMapper.getType(user),
                isRemoved = user.isRemoved,
                createdDate = Instant.fromEpochMilliseconds(0),
                updatedDate = Instant.fromEpochMilliseconds(0),
                pin = user.pin ?: "",
                roleType = user.roleType
            )
            // Is insert
            DatabaseProvider.getUsersDatabase().userQueries.insertUser(newUser)
        } else {
            // Update the existing user
            DatabaseProvider.getUsersDatabase().userQueries.update(
                firstName = user.firstName,
                lastName = user.lastName,
                employeeId = user.employeeId,
                storeNumber = storeNumber,
                type = UserMapper.getType(user),
                isRemoved = user.isRemoved,
                createdDate= existingUser.createdDate,
                updatedDate = existingUser.updatedDate,
                pin = user.pin ?: "",
                roleType = user.roleType,
                entityId = entityId
            )
        }
    }

    fun saveUsersResponse(storeNumber: String, usersPullResponse: UsersPullResponse) {
        val users = usersPullResponse.users
        val unsyncedUsers = getUnsyncedUsers(storeNumber)
        val unsyncedKeys = unsyncedUsers.users.map { it.serverKey }.toSet()
        // Server copies of users with local changes that have not been uploaded yet are dropped
        // here, so those changes are not overwritten.
        val usersToUpdate = users.filter { it.key !in unsyncedKeys }

        /*
         We should respect the local value if possible
         */
        val entityIds = usersToUpdate.map { EntityId(
            key = UserMapper.getAppKey(it),
            storeNumber = storeNumber
        ) }.toSet()

        val existingUsers = mutableListOf<User>()
        // The ids are queried in chunks of chunkSize, and the results are gathered into one list.
        entityIds.chunked(chunkSize).forEach { entityId ->
            // Gather all existing the all the users local items so we can update/insert properly
            existingUsers += DatabaseProvider.getUsersDatabase()
                .userQueries
                .selectById(entityId)
                .executeAsList()
        }

        val userDictionary = existingUsers.associateBy { it.id }

        // Save all the users that are online by updating or creating new ones
        usersToUpdate.forEach { user ->
            val entityId = EntityId(
                key = UserMapper.getAppKey(user),
                storeNumber = storeNumber
            )
            // When there is no local row for this id, null is passed and saveUser inserts the user
            // instead of updating it.
            saveUser(storeNumber, user, userDictionary[entityId], entityId)
        }
    }
}
