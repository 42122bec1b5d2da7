/*
 * Downloads the measurements of remote day logs and imports them, one IntentService request at a
 * time. The static startDayLogSync methods queue a request carrying one id or a list.
 * onHandleIntent opens a Realm for its worker thread and registers it in
 * SubWayApplication.threadedRealms. It then submits one task per id to an executor and waits for
 * them. Each task checks shouldSync and calls syncDayLog, which fetches the remote file through
 * the shared client and passes its JSON to MeasurementsParser. A SYNC_FINISHED local broadcast is
 * sent from the finally block, so it goes out even when the request throws.
 */
package com.bridabex.subtemp.reportview;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.parallelism.ExecutorServiceFactory;
import com.bridabex.subtemp.parallelism.Task;
import com.bridabex.subtemp.realm.manager.DayLogManager;
import com.bridabex.subtemp.realm.pojos.DayLog;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.services.SubwayServiceClient;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownloadDayLogsService  extends IntentService {

    /**
     * Local broadcast action sent at the end of every handled request.
     */
    public static final String BROADCAST_SYNC_FINISHED = "DownloadDayLogsService.broadcast.SYNC_FINISHED";

    /**
     * Extra on the finish broadcast holding the first requested day log id, or an empty string
     * when the list was empty.
     */
    public static final String BROADCAST_EXTRA_WEEK_SYNCED = "DownloadDayLogsService.broadcast.extra.WEEK_SYNCED";

    private static final String TAG = DownloadDayLogsService.class.getSimpleName();

    private static final String EXTRA_DAY_LOG_ID = "DownloadDayLogsService.extra.DAY_LOG_ID";
    private static final String EXTRA_DAY_LOG_IDS = "DownloadDayLogsService.extra.DAY_LOG_IDS";

    /**
     * Created anew for each request in onHandleIntent and then shared by every task through
     * syncDayLog.
     */
    private SubwayServiceClient client;

    private int syncedDayLogCount;
    private int notSynchedDayLogCount;

    /**
     * Synchronized because executor tasks may increment the counters from other threads. The
     * counters are reset to 0 at the start of each request.
     */
    private synchronized void incrementSyncedDayLogCount() {
        syncedDayLogCount++;
    }

    private synchronized void incrementNotSyncedDayLogCount() {
        notSynchedDayLogCount++;
    }

    public DownloadDayLogsService() {
        super("DownloadDayLogsService");
    }

    public static void startDayLogSync(Context context, String dayLogId) {
        Intent intent = new Intent(context, DownloadDayLogsService.class);
        intent.putExtra(EXTRA_DAY_LOG_ID, dayLogId);
        context.startService(intent);
    }

    public static void startDayLogSync(Context context, List<String> dayLogIds) {

        Intent intent = new Intent(context, DownloadDayLogsService.class);
        intent.putStringArrayListExtra(EXTRA_DAY_LOG_IDS, new ArrayList<String>(dayLogIds));
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            String dayLogId = intent.getStringExtra(EXTRA_DAY_LOG_ID);
            List<String> dayLogIds;
            // The single-id extra takes priority, and the list extra is read only when it is
            // absent. A single id is wrapped in a one-element list, so the loop handles both forms
            // the same way.
            if (dayLogId == null) {
                dayLogIds = intent.getStringArrayListExtra(EXTRA_DAY_LOG_IDS);
            } else {
                dayLogIds = new ArrayList<>();
                dayLogIds.add(dayLogId);
            }

            syncedDayLogCount = 0;
            notSynchedDayLogCount = 0;
            Realm realm = null;
            try {
                realm = Realm.getDefaultInstance();
                // The Realm is registered under this thread's id, and the finally block removes it
                // when closing, so the map entry lives exactly as long as the open Realm.
                SubWayApplication.threadedRealms.put(Thread.currentThread().getId(), realm);

                client = SubwayServiceClient.newSubTempServiceWithOrdersSubDomain(this);

                ExecutorServiceFactory service = new ExecutorServiceFactory(true);
                for (final String dlId : dayLogIds) {
                    service.executeTask(new Task("Load daylog " + dlId) {
                        @Override
                        public void runnableBlock() {
                            String dayLogId = dlId;

                            DayLog dayLog = DayLogManager.Companion.getInstance().getDayLogById(dayLogId);
                            if (!shouldSync(dayLog))
                                return;

                            ZYLog.log(TAG + ": Sync Started for dayLog %s, %s", dayLogId, dayLog.getDay().toString());

                            if (syncDayLog(dayLog)) {
                                ZYLog.log(TAG + ": Sync successful for dayLog %s, %s", dayLogId, dayLog.getDay().toString());
                                incrementSyncedDayLogCount();
                            } else {
                                ZYLog.log(TAG + ": Sync (measurements) failed for dayLog %s, %s", dayLogId, dayLog.getDay().toString());
                                incrementNotSyncedDayLogCount();
                            }
                        }
                    });
                }

                // Called before the finally block, so the tasks are shut down and awaited before
                // the Realm is closed and the finish broadcast is sent.
                service.shutDownAndAwaitTermination();

            } finally {
                if (realm != null && !realm.isClosed()) {
                    realm.close();
                    SubWayApplication.threadedRealms.remove(Thread.currentThread().getId());
                }
                Intent whenFinished = new Intent(BROADCAST_SYNC_FINISHED);
                whenFinished.putExtra(BROADCAST_EXTRA_WEEK_SYNCED, dayLogIds.size() != 0 ? dayLogIds.get(0) : "");
                LocalBroadcastManager.getInstance(this).sendBroadcast(whenFinished);
            }
        }
    }

    /**
     * A day log needs downloading only when it is remote and not yet fetched. Local logs and
     * already fetched remote logs are skipped with a log line.
     */
    private boolean shouldSync(DayLog dayLog) {
        String dayLogId = dayLog.getId();
        if (!dayLog.isRemote()) {
            ZYLog.log(TAG + ": Sync not needed for local dayLog %s, %s", dayLogId, dayLog.getDay().toString());
            return false;
        }
        if (dayLog.isFetched()) {
            ZYLog.log(TAG + ": Sync not needed for remote dayLog %s, %s", dayLogId, dayLog.getDay().toString());
            return false;
        }
        return true;
    }

    private boolean syncDayLog(DayLog dayLog) {
        // A one-element array lets the anonymous callback change the result. It starts true, so
        // false is returned only when the callback fails to parse the JSON or the load call
        // throws. It is read right after loadRemoteTempLogSync returns.
        final boolean[] success = {true};

        try {
            client.loadRemoteTempLogSync(this, dayLog.getRemoteFilePath(), new RestServiceClient.CompletionHandler() {
                @Override
                public void callback(Object results, Object error) {
                    try {
                        JSONObject jsonObject = new JSONObject(results.toString());
                        MeasurementsParser.importDayLog(jsonObject);
                    } catch (JSONException e) {
                        success[0] = false;
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            success[0] = false;
            e.printStackTrace();
        }
        return success[0];
    }

}
