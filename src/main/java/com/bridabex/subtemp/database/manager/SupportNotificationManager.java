/*
 * Sends queued support notifications as a JobScheduler job. scheduleSyncJob enqueues job id 3 if
 * it is not already pending. onStartJob then runs performSync on its own thread, which takes
 * SVNotifSync records from Realm in ascending id order and rebuilds each notification from its
 * stored JSON and optional file. Each notification is sent synchronously. A record and its file
 * are deleted after success, after any error except code -1, and after unparseable JSON. Error -1
 * sets the shared paused flag, which ends the loop and asks the system to reschedule the job.
 */
package com.bridabex.subtemp.database.manager;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.SVNotifSync;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.services.SVNotificationService;
import com.bridabex.subtemp.utilities.JobUtils;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Sort;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportNotificationManager extends JobService {

    /**
     * Static, so it is shared by the worker thread and the send callback. It is reset to false at
     * the start of each sync.
     */
    static boolean paused = false;

    public static void scheduleSyncJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (null != jobScheduler) {
            // 3 is the same id given to the builder below, so at most one sync job is pending at a
            // time.
            if (JobUtils.isJobScheduled(jobScheduler, 3)) {
                ZYLog.logNoFormat("Job to sync support data already scheduled, ignoring this job");
            } else {
                ZYLog.logNoFormat("Scheduling job to sync support data");
                JobInfo jobInfo = new JobInfo.Builder(3, new ComponentName(context, SupportNotificationManager.class))
                        .setMinimumLatency(0)
                        .build();
                jobScheduler.schedule(jobInfo);
            }
        }
    }

    public long count() {
        return RealmService.getmRealm().where(SVNotifSync.class).count();
    }

    public void delete() {
        RealmService realmService = RealmService.getInstance();
        realmService.update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm bgRealm) {
                RealmService.getInstance().deleteAllWithoutCascade(SVNotifSync.class);
            }
        });
    }

    public void delete(final long id) {
        RealmService realmService = RealmService.getInstance();
        realmService.update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm bgRealm) {
                RealmService.getInstance().deleteWithoutCascade("id", (int) id, SVNotifSync.class);
            }
        });
    }

    /**
     * Ascending id order picks the oldest queued record. RealmResults.first() throws on an empty
     * result, so callers only reach this while count() is above zero.
     */
    public SVNotifSync getTopNotifSync() {
        RealmService realmService = RealmService.getInstance();
        RealmResults<SVNotifSync> notifSyncs = (RealmResults<SVNotifSync>) realmService.findAll(SVNotifSync.class);
        notifSyncs = notifSyncs.sort("id", Sort.ASCENDING);
        return notifSyncs.first();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule a job that was stopped before it finished.
        return true;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        performSync(params);
        // Returning true tells the system the work goes on in the background thread until
        // jobFinished is called.
        return true;
    }

    public void performSync(final JobParameters params) {
        final SupportNotificationManager manager = this;
        new Thread() {
            @Override
            public void run() {
                // Realm instances are confined to one thread, so the worker opens its own and
                // registers it in threadedRealms under its thread id.
                final Realm realm = Realm.getDefaultInstance();
                SubWayApplication.threadedRealms.put(getId(), realm);
                Log.d("SVNotificationManager", "Performing log sync");
                paused = false;
                SVNotificationService service = new SVNotificationService();
                long count = manager.count();
                while (count > 0 && !paused) {
                    final SVNotifSync notifSync = manager.getTopNotifSync();
                    // An empty queue here ends the job early without asking for a reschedule.
                    if (null == notifSync) {
                        realm.close();
                        jobFinished(params, false);
                        return;
                    }
                    SVNotificationService.SVNotification notif = null;
                    try {
                        notif = service.loadNotification(manager, new JSONObject(notifSync.getJson()));
                        // The attachment is set only when a file path was stored.
                        if (!TextUtils.isEmpty(notifSync.getFile()))
                            notif.attachment = new File(notifSync.getFile());
                        final SVNotificationService.SVNotification notification = notif;
                        service.sendNotificationNowSync(manager, notification, new RestServiceClient.CompletionHandler() {
                            @Override
                            public void callback(Object o, Object o2) {
                                // o2 carries the error: null means the send succeeded.
                                if (null == o2) {
                                    manager.delete(notifSync.getId());
                                    if (null != notification.attachment)
                                        notification.attachment.delete();
                                } else {
                                    // Error code -1 pauses syncing so the job is rescheduled
                                    if (((com.bridabex.subtemp.utilities.Error) o2).code == -1) {
                                        paused = true;
                                    } else {
                                        manager.delete(notifSync.getId());
                                        if (null != notification.attachment)
                                            notification.attachment.delete();
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // Records whose JSON cannot be parsed are dropped, so they cannot block
                        // the queue.
                        manager.delete(notifSync.getId());
                        if (null != notif && null != notif.attachment)
                            notif.attachment.delete();
                    }
                    // When paused, the count is left as it is; the loop still ends because its
                    // condition also checks paused.
                    if (!paused) count = manager.count();
                }
                realm.close();
                // Passing true after a pause asks the scheduler to run the job again later.
                if (!paused) jobFinished(params, false);
                else jobFinished(params, true);
            }

        }.start();
    }
}
