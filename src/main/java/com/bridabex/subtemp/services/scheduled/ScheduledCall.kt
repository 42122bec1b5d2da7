package com.bridabex.subtemp.services.scheduled

import io.realm.RealmObject

/**
 * A service call kept in Realm to be sent later.
 */
open class ScheduledCall : RealmObject() {
    var id: String = ""
}
