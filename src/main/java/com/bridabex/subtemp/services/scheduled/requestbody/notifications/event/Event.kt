package com.bridabex.subtemp.services.scheduled.requestbody.notifications.event

import io.realm.RealmObject

/**
 * A notification event kept in Realm until it is sent.
 */
open class Event : RealmObject() {
    var id: String = ""
}
