package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.Platen
import io.realm.Realm
import java.util.UUID

class PlatenDAO(realm: Realm) : BaseDAO<Platen, String>(realm) {

    /**
     * The store's platen with this name, created when the store has none yet. Must run inside a
     * write transaction.
     */
    fun createPlatenForStore(storeId: Int, platenName: String?): Platen {
        realm.where(Platen::class.java).equalTo("storeId", storeId).equalTo("platenName", platenName).findFirst()?.let {
            return it
        }
        val platen = realm.createObject(Platen::class.java, UUID.randomUUID().toString())
        platen.storeId = storeId
        platen.platenName = platenName
        return platen
    }
}
