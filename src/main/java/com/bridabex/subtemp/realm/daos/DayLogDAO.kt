package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.DayLog
import io.realm.Realm
import io.realm.RealmResults

class DayLogDAO(realm: Realm) : BaseDAO<DayLog, String>(realm) {
    fun findAll(): RealmResults<DayLog> = realm.where(DayLog::class.java).findAll()
}
