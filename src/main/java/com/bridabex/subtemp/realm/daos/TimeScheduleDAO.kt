package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.TimeSchedule
import io.realm.Realm

class TimeScheduleDAO(realm: Realm) : BaseDAO<TimeSchedule, String>(realm) {
    /**
     * Finds a time schedule by its key and storeId.
     *
     * @param key is the identifier of the time schedule
     * @param storeId is the id of the schedule's store
     */
    fun find(key: String, storeId: Int): TimeSchedule? {
        // Returns null when no schedule matches both key and store id; if several match, only the
        // first is returned.
        return realm.where(TimeSchedule::class.java).equalTo("key", key).equalTo("store.id", storeId).findFirst()
    }

}
