package com.bridabex.subtemp.services.scheduled

import io.realm.RealmObject

/**
 * One parameter of a scheduled call.
 */
open class ScheduledCallParam : RealmObject() {
    var id: String = ""
}
