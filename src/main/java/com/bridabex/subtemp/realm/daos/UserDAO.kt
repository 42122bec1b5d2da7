/*
 * Reads and creates User records in Realm, always scoped to one storeId. Most lookups start from
 * getUsers, which leaves out records whose removed flag is true, then narrow that result further.
 * getOrCreateUser falls back to creating a User when getUser finds no match. Because it calls
 * createObject, it must run inside a Realm write transaction.
 */
package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.User
import com.bridabex.subtemp.realm.pojos.UserType
import io.realm.Realm
import io.realm.RealmResults
import java.util.UUID

class UserDAO(realm: Realm) : BaseDAO<User, String>(realm) {

    /**
     * Unlike getUsers, this keeps users marked removed.
     */
    fun getAllUsers(storeId: Int): RealmResults<User> {
        return realm.where(User::class.java)
            .equalTo("storeId", storeId)
            .findAll()
    }

    fun getOrCreateUser(
        storeId: Int,
        userPublicId: String
    ): User {
        // The new record gets a random UUID string as its primary key, so it never reuses an
        // existing one.
        return getUser(
            storeId,
            userPublicId
        ) ?: realm.createObject(User::class.java, UUID.randomUUID().toString()).apply {
            this.storeId = storeId
            this.userPublicId = userPublicId
        }
    }

    fun getOtherUserByFirstNameLastName(
        storeId: Int,
        userId: String,
        firstName: String,
        lastName: String
    ): User? {
        // with returns its last expression, so the result of findFirst is returned; the user whose
        // userPublicId equals userId is excluded.
        return with(getUsers(storeId).where()) {
            notEqualTo("userPublicId", userId)
            equalTo("firstName", firstName)
            equalTo("lastName", lastName)
            findFirst()
        }
    }

    /**
     * Matches users whose type equals the raw value of PORTAL_USER.
     */
    fun getTerminalUsers(storeId: Int): RealmResults<User> {
        return getUsers(storeId).where()
            .equalTo("type", UserType.PORTAL_USER.rawValue)
            .findAll()
    }

    fun getUser(storeId: Int, userPublicId: String): User? {
        return getUsers(storeId).where()
            .equalTo("userPublicId", userPublicId)
            .equalTo("removed", false)
            .findFirst()
    }

    fun getUserByFirstNameAndLastName(storeId: Int, firstName: String, lastName: String): User? {
        return getUsers(storeId).where()
            .equalTo("firstName", firstName)
            .equalTo("lastName", lastName)
            .findFirst()
    }

    fun getUsers(storeId: Int): RealmResults<User> {
        return realm.where(User::class.java)
            .equalTo("storeId", storeId)
            .equalTo("removed", false)
            .findAll()
    }
}
