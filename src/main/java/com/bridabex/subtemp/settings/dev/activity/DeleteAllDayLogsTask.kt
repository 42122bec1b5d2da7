/*
 * Body of the DayLogs-deletion thread: it cascade-deletes every DayLog through RealmService, then
 * posts ShowDayLogsDeletedRunnable to the activity's main thread to report success.
 */
package com.bridabex.subtemp.settings.dev.activity

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.DayLog

import io.realm.Realm

internal class DeleteAllDayLogsTask(val activity: DebugActivity) : () -> Unit {

    override fun invoke() {
        val realm = Realm.getDefaultInstance()
        // Registered in SubWayApplication.threadedRealms keyed by thread id, and removed again
        // before close.
        SubWayApplication.threadedRealms.put(Thread.currentThread().id, realm)
        RealmService.getInstance().cascadeDeleteAll(DayLog::class.java)
        SubWayApplication.threadedRealms.remove(Thread.currentThread().id)
        realm.close()

        activity.runOnUiThread(ShowDayLogsDeletedRunnable(this))
    }

}
