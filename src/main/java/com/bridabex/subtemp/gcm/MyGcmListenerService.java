package com.bridabex.subtemp.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import com.google.android.gms.gcm.GcmListenerService;
import com.bridabex.subtemp.R;
import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.main.MainActivity;

/**
 * Turns each incoming push into a notification. Below API 26 it is posted directly; on API 26 and
 * up it is handed to NotificationJobScheduler as a job.
 */
public class MyGcmListenerService extends GcmListenerService {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";

    private static final AtomicInteger nextJobId = new AtomicInteger((int) System.currentTimeMillis());

    private ComponentName serviceComponent;

    @Override
    public void onCreate() {
        serviceComponent = new ComponentName(this, NotificationJobScheduler.class);
        super.onCreate();
        Log.d("GCMService", "My gcm listener created!");
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("GCM", "push Message received  " + data.toString());
        createAndShowNotification(data);
    }

    private void createAndShowNotification(Bundle data) {
        String body = data.getString(EXTRA_BODY, "");
        // In debug builds, pushes whose body mentions "door" are dropped without any notification;
        // the match ignores case.
        if (SubWayApplication.isDebugMode) {
            if (body != null && body.toLowerCase().contains("door")) {
                return;
            }
        }

        if (Build.VERSION.SDK_INT < 26) {
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), MainActivity.class), 0);
            int color = ContextCompat.getColor(getApplicationContext(), R.color.colorSecondary);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.ic_stat_name)
                            .setColor(color)
                            .setContentTitle(data.getString(EXTRA_TITLE))
                            .setContentText(body)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(body))
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setPriority(4);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                int notificationId = 0;
                try {
                    // Id is going as a value of EXTRA_ID. In case id is wrong  or if there is some reason the push does not
                    // contains it we will just show it with a default id which is 0, but will override the previous
                    // notification with the new one if the notifications show and stays in the feed

                    notificationId = Integer.parseInt(data.getString(EXTRA_ID, "0"));
                } catch (NumberFormatException e) {
                }
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } else {
            // Each push gets its own job id, so a new push does not replace an earlier push job that
            // has not run yet.
            JobInfo.Builder builder = new JobInfo.Builder(nextJobId.incrementAndGet(), serviceComponent);
            PersistableBundle bundle = new PersistableBundle();
            // Title and body are copied without defaults, so either may be null in the extras;
            // only the id gets a "0" fallback.
            bundle.putString(EXTRA_TITLE, data.getString(EXTRA_TITLE));
            bundle.putString(EXTRA_BODY, data.getString(EXTRA_BODY));
            // Id is going as a value of EXTRA_ID. In case id is missing from the push we fall back to "0",
            // which will override the previous notification with the same id
            bundle.putString(EXTRA_ID, data.getString(EXTRA_ID, "0"));
            builder.setExtras(bundle);

            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // With no scheduler available, the push is dropped without a notification.
            if (jobScheduler != null) {
                // Zero latency lets the job run as soon as the scheduler allows.
                builder.setMinimumLatency(0);
                jobScheduler.schedule(builder.build());
            }
        }
    }
}
