/*
 * Queries Realm, through the realm RealmService holds, for the store's time schedule flagged
 * isDefault; findFirst returns null when none matches and one of them when several do.
 */
package com.bridabex.subtemp.realm.manager

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.TimeSchedule

/**
 * Finds the time schedules of stores.
 */
class TimeScheduleManager private constructor() {

    /**
     * The store's schedule marked default, or null.
     */
    fun getDefaultTimeScheduleForStore(store: Store): TimeSchedule? =
        RealmService.getmRealm().where(TimeSchedule::class.java)
            .equalTo("store.id", store.id)
            .equalTo("isDefault", true)
            .findFirst()

    companion object {
        // Renames the Java getter of this property so it doesn't clash with the getInstance()
        // declared below.
        @get:JvmName("sharedInstance")
        val instance = TimeScheduleManager()

        @JvmStatic
        fun getInstance(): TimeScheduleManager = instance
    }
}
