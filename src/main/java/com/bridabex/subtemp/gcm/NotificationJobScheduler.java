/*
 * Runs scheduled jobs by reading the title, body and id extras and passing them to the messaging
 * service to show a notification.
 */
package com.bridabex.subtemp.gcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class NotificationJobScheduler extends JobService {

    private static final String TAG = "JobScheduler";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "NotificationJobScheduler started");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "NotificationJobScheduler destroyed");
    }


    @Override
    public boolean onStartJob(JobParameters params) {

        // Every push job shows its notification, whatever id the push was scheduled under.
        String message = params.getExtras().getString("body","");
        String title = params.getExtras().getString("title","");
        String userId = params.getExtras().getString("id", "0");
        MyFirebaseMessagingService.Companion.displayNotification(title, message, userId);
        jobFinished(params, false);
        // Returning false reports that the work finished on this thread, so nothing is left
        // running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the system not to reschedule a job that is stopped early.
        return false;
    }
}
