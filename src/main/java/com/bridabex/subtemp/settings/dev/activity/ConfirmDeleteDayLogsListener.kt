/*
 * Starts the DayLogs wipe once the user confirms by showing the shared progress dialog, then
 * running DeleteAllDayLogsTask on a new thread so the database work stays off the main thread.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.content.DialogInterface

import com.bridabex.subtemp.utilities.ProgressDialogManager

import kotlin.concurrent.thread

internal class ConfirmDeleteDayLogsListener(private val activity: DebugActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val supportFragmentManager = activity.supportFragmentManager
        ProgressDialogManager
            .getInstance()
            .show(supportFragmentManager, "Deleting DayLogs from local database...", "Deleting DayLogs from local database...")

        // The thread is non-daemon, a non-positive priority leaves its default priority unchanged,
        // and a null name keeps the generated one.
        thread(name = null, start = true, isDaemon = false, contextClassLoader = null, priority = -1, block = DeleteAllDayLogsTask(activity))
    }
}
