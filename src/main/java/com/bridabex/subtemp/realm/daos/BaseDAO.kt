package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.transaction
import io.realm.Realm
import io.realm.RealmModel

/**
 * Data access for objects of type T (primary key of type K) in the Realm given.
 */
open class BaseDAO<T : RealmModel, K>(protected val realm: Realm) {

    /**
     * Stores the object, replacing the one stored under its primary key, and returns the stored
     * object.
     */
    fun save(obj: T): T = realm.transaction { realm.copyToRealmOrUpdate(obj) }
}
