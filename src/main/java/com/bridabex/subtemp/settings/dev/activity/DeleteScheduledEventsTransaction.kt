/*
 * Realm write-transaction body that clears all Event, ScheduledCall and ScheduledCallParam
 * objects. DebugActivity runs its shared instance through executeTransaction on a worker thread.
 */
package com.bridabex.subtemp.settings.dev.activity

import com.bridabex.subtemp.services.scheduled.ScheduledCall
import com.bridabex.subtemp.services.scheduled.ScheduledCallParam
import com.bridabex.subtemp.services.scheduled.requestbody.notifications.event.Event

import io.realm.Realm

internal class DeleteScheduledEventsTransaction : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.delete(Event::class.java)
        realm.delete(ScheduledCall::class.java)
        realm.delete(ScheduledCallParam::class.java)
    }

    companion object {
        /**
         * Stateless, so one instance is reused.
         */
        val instance = DeleteScheduledEventsTransaction()
    }
}
