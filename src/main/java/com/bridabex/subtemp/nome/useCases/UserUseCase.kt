/*
 * Manages the current store's users. Names are validated, then new or edited users are written in
 * a Realm transaction, and deleted users are flagged as removed. New users get a public ID derived
 * by hashing their name, and users received from a location service are upserted.
 * createOrUpdateUser runs validate first and writes fields only if it succeeds. Each method finds
 * the store through EntityManager.currentStore() and the Realm through RealmService.
 */
package com.bridabex.subtemp.nome.useCases

import android.annotation.SuppressLint

import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.UserDAO
import com.bridabex.subtemp.realm.pojos.User
import com.bridabex.subtemp.realm.pojos.UserType
import com.bridabex.subtemp.realm.transaction
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.nome.LocationUser
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.UserDefaultsHelper
import com.bridabex.subtemp.utilities.getLastSelectedTenant
import com.bridabex.subtemp.utilities.md5

import java.util.Locale

object UserUseCase {

    /**
     * capitalize() title-cases the first letter using the default locale, which this lint
     * suppression covers.
     */
    @SuppressLint("DefaultLocale")
    fun createOrUpdateUser(firstName: String, lastName: String, employeeId: String?, editedUserId: String?): Result<User, String> {
        val realm = RealmService.getmRealm()
        val userDAO = UserDAO(realm)
        val storeId = EntityManager.currentStore().id

        // Names are trimmed and capitalized before validation, so the duplicate check and the
        // stored values use the same normalized form.
        val trimFirstName = firstName
                .trim().capitalize()
        val trimLastName = lastName
                .trim().capitalize()

        return realm.transaction {
            // flatMap runs only on a validation Success; a Failure message is returned unchanged
            // and no user is touched.
            return@transaction validate(userDAO, storeId, trimFirstName, trimLastName, editedUserId).flatMap { _ ->
                val userId = editedUserId ?: generateHashedUserId(trimFirstName , trimLastName)
                val user = userDAO.getOrCreateUser(storeId = EntityManager.currentStore().id, userPublicId = userId)
                user.firstName = trimFirstName
                user.lastName = trimLastName
                user.employeeId = employeeId ?: ""

                return@flatMap Result.Success(user)
            }
        }
    }

    /**
     * The user is only flagged as removed, so the record stays in the store.
     */
    fun deleteUser(userId: String): User {
        val realm = RealmService.getmRealm()
        val userDAO = UserDAO(realm)
        return realm.transaction {
            val user = userDAO.getOrCreateUser(storeId = EntityManager.currentStore().id, userPublicId = userId)
            user.removed = true
            return@transaction user
        }
    }

    // MD5 of the normalized first and last name, an optional counter and the current store number
    private fun hashedKey(firstName: String, lastName: String, count: Int?): String {
        val countString = if (count == null) "" else count.toString()
        // Whitespace is stripped everywhere, so "Mary Ann" and "MaryAnn" hash alike; with last
        // name "Lee", count 2 and store number 5 the hashed text is "maryannlee25".
        val clearFirstName = firstName.lowercase(Locale.US).trim().replace(Regex("\\s"), "")
        val clearLastName = lastName.lowercase(Locale.US).trim().replace(Regex("\\s"), "")

        return "$clearFirstName$clearLastName${countString}${EntityManager.currentStore().number}".md5()
    }

    fun generateHashedUserId(firstName: String, lastName: String): String {
        val storeId = EntityManager.currentStore().id
        val tenantIdInt = getLastSelectedTenant(UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()))?.tenantId

        var count = 1 as Int?
        var key = hashedKey(firstName, lastName, null)

        val realm = RealmService.getmRealm()
        val userDAO = UserDAO(realm)

        realm.transaction {
            val users = userDAO.getAllUsers(storeId)

            // The first candidate carries no counter; each collision moves on to counter 1, then
            // 2, and so on.
            var user = users.find { it.userPublicId == key }

            // Append an increasing counter until the key is not used by any existing user
            while (user != null) {
                key = hashedKey(firstName, lastName, count)
                // If the base key and counter 1 are both taken, the loop ends with the key built
                // from counter 2.
                count = count!! + 1
                user = users.find { it.userPublicId == key }
            }
        }

        return key
    }

    /**
     * Each incoming user is found or created by its ID, overwritten with the incoming fields and
     * typed as a portal user. The result is whatever getTerminalUsers returns for the store, not
     * the mapped list.
     */
    fun insertAndGetTerminalUsers(users: List<LocationUser>): List<User> {
        val realm = RealmService.getmRealm()
        val userDAO = UserDAO(realm)
        users.map {
            val user =  userDAO.getOrCreateUser(storeId = EntityManager.currentStore().id, userPublicId = it.id)
            user.firstName = it.firstName
            user.lastName = it.lastName
            user.employeeId = it.employeeId ?: ""
            user.terminalRole = it.terminalRole ?: ""
            user.type = UserType.PORTAL_USER.rawValue
            user
        }

        return userDAO.getTerminalUsers(storeId = EntityManager.currentStore().id)
    }

    /**
     * Checks run in order and the first failure wins: empty first name, then empty last name, then
     * a name clash. For edits, the clash check ignores the edited user itself.
     */
    fun validate(userDAO: UserDAO, storeId: Int, firstName: String, lastName: String, editedUserId: String?): Result<Unit, String> {
        if (firstName.isEmpty()) {
            return Result.Failure("First name is a required field.")
        } else if (lastName.isEmpty()) {
            return Result.Failure("Last name is a required field.")
        } else if (editedUserId != null) {
            if (userDAO.getOtherUserByFirstNameLastName(storeId, editedUserId, firstName, lastName) != null) {
                return Result.Failure(getString(R.string.user_with_the_same_name_already_exists))
            }
        } else if (editedUserId == null && userDAO.getUserByFirstNameAndLastName(storeId, firstName, lastName) != null) {
            return Result.Failure(getString(R.string.user_with_the_same_name_already_exists))
        }

        return Result.Success(Unit)
    }

}
