/*
 * Last step of the DayLogs wipe, run on the main thread: it hides the progress dialog shown by
 * ConfirmDeleteDayLogsListener and shows a success dialog on the task's activity.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.app.AlertDialog

import com.bridabex.subtemp.utilities.ProgressDialogManager

internal class ShowDayLogsDeletedRunnable(private val task: DeleteAllDayLogsTask) : Runnable {

    override fun run() {
        ProgressDialogManager.getInstance().hide()
        val successDialog = AlertDialog.Builder(task.activity)
            .setTitle("Success")
            .setMessage("Deleted all DayLogs from local database")
            .setPositiveButton("Dismiss", DismissDayLogsDeletedListener.instance)
            .create()

        successDialog.show()
    }

}
