package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.Store
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

class StoreDAO(realm: Realm) : BaseDAO<Store, Int>(realm) {
    /**
     * The stores the signed-in account may use, by store number.
     */
    fun findAuthorizedStores(): RealmResults<Store> =
        realm.where(Store::class.java).equalTo("authorized", true).findAll().sort("number", Sort.ASCENDING)
}
