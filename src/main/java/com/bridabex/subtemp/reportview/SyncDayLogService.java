/*
 * Uploads one locally recorded day log to the orders service on a background worker thread.
 * Callers queue work through startDayLogSync; onHandleIntent opens a Realm for the thread, loads
 * the day log and, if shouldSync allows it, first uploads every picture that has no remote URL,
 * then uploads the measurements with an optional PDF report. Measurements are sent only after all
 * picture uploads succeed. Each non-null intent ends with a local broadcast carrying the day log
 * id and an error text, and a manual sync also hides the progress dialog on the main thread.
 */
package com.bridabex.subtemp.reportview;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.database.manager.StoreManager;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.daos.DayLogDAO;
import com.bridabex.subtemp.realm.manager.DayLogManager;
import com.bridabex.subtemp.realm.pojos.ConcreteAction;
import com.bridabex.subtemp.realm.pojos.DayLog;
import com.bridabex.subtemp.realm.pojos.Measurement;
import com.bridabex.subtemp.realm.pojos.MeasurementLog;
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry;
import com.bridabex.subtemp.realm.pojos.MeasurementSession;
import com.bridabex.subtemp.realm.pojos.Picturable;
import com.bridabex.subtemp.realm.pojos.Tenant;
import com.bridabex.subtemp.reportview.dailyreport.DailyReportBuilder;
import com.bridabex.subtemp.services.JSONServiceResponse;
import com.bridabex.subtemp.services.SubwayServiceClient;
import com.bridabex.subtemp.utilities.DateHelper;
import com.bridabex.subtemp.utilities.ProgressDialogManager;
import com.bridabex.subtemp.utilities.SVError;
import com.bridabex.subtemp.utilities.UserDefaultsHelperKt;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncDayLogService extends IntentService {

    /**
     * Extra holding the error text of a finished sync; an empty string means no error was
     * recorded, which covers both a successful sync and one skipped by shouldSync.
     */
    public static final String SYNC_RESULT = "SyncDayLogService.extra.SYNC_RESULT";
    /**
     * Action of the local broadcast sent from the finally block of onHandleIntent, so listeners
     * receive it on success, failure and skip alike.
     */
    public static final String BROADCAST_SYNC_FINISHED = "SyncDayLogService.broadcast.SYNC_FINISHED";
    public static final String EXTRA_DAY_LOG_ID = "SyncDayLogService.extra.DAY_LOG_ID";
    /**
     * Private, so it is only set through startDayLogSync.
     */
    private static final String EXTRA_IS_MANUAL_SYNC = "SyncDayLogService.extra.IS_MANUAL_SYNC";

    private static final String TAG = "SyncDayLogService";


    /**
     * Per-intent state read by the private helpers; IntentService handles one intent at a time on
     * its worker thread, so these are reassigned at the start of each intent.
     */
    private DayLog dayLog;
    private Date initialLastUpdatedDate;
    private boolean isManualSync = false;

    /**
     * An {@link IntentService} subclass that handles the sync of the received dayLog.
     * @see IntentService
     */
    public SyncDayLogService() {
        // Names the worker thread that runs onHandleIntent.
        super("SyncDayLogService");

    }

    /**
     * Starts this service to perform action Sync Day Log with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startDayLogSync(Context context, String dayLogId, boolean isManualSync) {
        Intent intent = new Intent(context, SyncDayLogService.class);
        intent.putExtra(EXTRA_DAY_LOG_ID, dayLogId);
        intent.putExtra(EXTRA_IS_MANUAL_SYNC, isManualSync);
        // The intent is delivered to onHandleIntent on the service's worker thread, not on the
        // caller's thread.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String dayLogId = intent.getStringExtra(EXTRA_DAY_LOG_ID);

            // Defaults to false when the extra is absent, so an intent built without
            // startDayLogSync is treated as an automatic sync.
            isManualSync = intent.getBooleanExtra(EXTRA_IS_MANUAL_SYNC, false);

            // Stays empty unless a step fails, so a skipped sync is broadcast the same way as a
            // successful one.
            String syncResult = "";
            Realm transactionRealm = null;
            try {
                transactionRealm = Realm.getDefaultInstance();
                // Keyed by the worker thread's id; the entry is removed in the finally block only
                // when this Realm is closed there.
                SubWayApplication.threadedRealms.put(Thread.currentThread().getId(), transactionRealm);

                dayLog = DayLogManager.Companion.getInstance().getDayLogById(dayLogId);
                initialLastUpdatedDate = dayLog.getLastUpdatedDate();

                if (shouldSync()) {
                    ZYLog.log(TAG + ": Sync Started for dayLog %s, %s", dayLogId, dayLog.getDay().toString());
                    // Pictures go first; if any upload fails, syncDayLog is not called and the
                    // measurements are not sent in this run.
                    if (syncMeasurementImages()) {
                        if (syncDayLog()) {
                            ZYLog.log(TAG + ": Sync successful for dayLog %s, %s", dayLogId, dayLog.getDay().toString());
                        } else {
                            ZYLog.log(TAG + ": Sync (measurements) failed for dayLog %s, %s", dayLogId, dayLog.getDay().toString());
                            syncResult = getString(R.string.error_syncing_measurements);
                        }
                    } else {
                        ZYLog.log(TAG + ": Sync (images) failed for dayLog %s, %s", dayLogId, dayLog.getDay().toString());
                        syncResult = getString(R.string.error_syncing_measurements);
                    }
                }

            } catch (RuntimeException e) {
                // The error text is set before rethrowing so the finally block still broadcasts a
                // failure; the exception then propagates out of onHandleIntent.
                syncResult = getString(R.string.error_syncing_measurements);
                throw e;
            } finally {
                if (transactionRealm!=null && !transactionRealm.isClosed()) {
                    transactionRealm.close();
                    SubWayApplication.threadedRealms.remove(Thread.currentThread().getId());
                }

                // Sent in every path after the dayLogId was read, including when an exception is
                // being rethrown.
                Intent localIntent = new Intent(BROADCAST_SYNC_FINISHED);
                localIntent.putExtra(SYNC_RESULT, syncResult);
                localIntent.putExtra(EXTRA_DAY_LOG_ID, dayLogId);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

                if (isManualSync) {
                    // The progress dialog is hidden through a Handler on the main looper because
                    // this code runs on the worker thread.
                    Looper mainLooper = Looper.getMainLooper();
                    Handler mainHandler = new Handler(mainLooper);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogManager.getInstance().hide();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks run in order: a remote day log or one in a demo store is never synced, even manually;
     * an already synced day log is skipped only for automatic syncs. Example: synced with
     * isManualSync true gives true, with false gives false.
     */
    private boolean shouldSync() {
        String dayLogId = dayLog.getId();
        if (dayLog.isRemote()) {
            ZYLog.log(TAG + ": Sync Aborted for remote dayLog %s, %s", dayLogId, dayLog.getDay().toString());
            return false;
        }

        if (StoreManager.isDemoStore(dayLog.getStore())) {
            ZYLog.log(TAG + ": Sync Aborted for dayLog in demo store %s, %s", dayLogId, dayLog.getDay().toString());
            return  false;
        }

        if (dayLog.isSynced() && !isManualSync) {
            ZYLog.log(TAG + ": Sync not needed for dayLog %s, %s", dayLogId, dayLog.getDay().toString());
            return false;
        }

        return true;
    }

    /**
     * Walks measurement logs, entries, sessions and measurements, uploading each measurement's
     * picture and each of its concrete actions' pictures; returns true only when no upload
     * reported a failure.
     */
    private boolean syncMeasurementImages() {
        SubwayServiceClient subwayServiceClient = SubwayServiceClient.newSubTempServiceWithOrdersSubDomain(this);
        Boolean pictureUploadFailed = false;

        for (MeasurementLog measurementLog : dayLog.getMeasurementLogs()) {
            for (MeasurementLogEntry measurementLogEntry : measurementLog.getMeasurementLogEntries()) {
                for (MeasurementSession measurementSession : measurementLogEntry.getMeasurementSessions()) {
                    for (Measurement measurement : measurementSession.getMeasurements()) {
                        // The OR-assignment keeps trying the remaining pictures after one fails
                        // instead of stopping at the first failure.
                        pictureUploadFailed |= uploadPictureIfNotSynced(subwayServiceClient, measurement, dayLog.getStore().getNumber());
                        for (ConcreteAction concreteAction : measurement.getConcreteActions()) {
                            pictureUploadFailed |= uploadPictureIfNotSynced(subwayServiceClient, concreteAction, dayLog.getStore().getNumber());
                        }
                    }
                }
            }
        }

        return !pictureUploadFailed;
    }

    /**
     * Returns true on failure, the inverse of syncMeasurementImages; a picture that needs no
     * upload returns false.
     */
    private boolean uploadPictureIfNotSynced(SubwayServiceClient subwayServiceClient, final  Picturable picturable, String storeNumber) {
        boolean picture_failed = false;
        // Uploads only when there is a local path and no remote URL yet, so a picture uploaded in
        // an earlier run is skipped.
        if ((picturable.getRemotePictureURL() == null || picturable.getRemotePictureURL().isEmpty())
                && picturable.getPictureURL() != null && !picturable.getPictureURL().isEmpty()) {
            String uploadMeasurementImageHeader = MeasurementImageHeaderParser.exportImageHeader(storeNumber, picturable).toString();

            FileInputStream fileInputStream=null;

            try {
                File file = new File(picturable.getPictureURL());
                // The buffer is sized from the file length and filled from the stream before the
                // upload.
                byte[] bFile = new byte[(int) file.length()];

                //convert file into array of bytes
                fileInputStream = new FileInputStream(file);
                fileInputStream.read(bFile);

                JSONServiceResponse response = subwayServiceClient.uploadMeasurementImage(this, uploadMeasurementImageHeader, bFile);

                try {
                    JSONObject serviceResponse = response.getJSON();
                    JSONObject responseObject = new JSONObject(serviceResponse.toString());
                    final String imageURL = responseObject.getString("imageURL");

                    // Storing the remote URL in a Realm transaction makes the check above skip
                    // this picture on the next sync.
                    RealmService.getInstance().update(new RealmService.OnTransaction() {
                        @Override
                        public void onTransactionBody(Realm realm) {
                            picturable.setRemotePictureURL(imageURL);
                        }
                    });

                } catch (JSONException ex) {
                    // A response without imageURL or with a service error counts as a failure and
                    // leaves the remote URL empty.
                    picture_failed = true;
                    ex.printStackTrace();
                } catch (SVError svError) {
                    picture_failed = true;
                    ZYLog.error(TAG, svError);
                }

            } catch (FileNotFoundException ex) {
                // A missing local file does not set picture_failed, so it does not block the
                // measurement upload; the remote URL stays empty and the picture is tried again on
                // the next sync.
                ex.printStackTrace();
            } catch (IOException ex) {
                picture_failed = true;
                ex.printStackTrace();
            } finally {
                // The stream is closed whether reading or uploading succeeded or failed.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return picture_failed;
    }

    /**
     * Builds the header and body from the day log, attaches a PDF report for some tenants, uploads
     * them, and stores the returned file path and dates; returns true only when the response was
     * parsed and the Realm update ran.
     */
    private boolean syncDayLog() {
        boolean synced = false;
        try {
            final String uploadMeasurementsHeader = MeasurementsHeaderParser.exportMeasurementsHeader(dayLog).toString();
            final String uploadMeasurementsBody = MeasurementsParser.exportDayLog(this, dayLog, true).toString();

            byte[] reportDocumentBytes = null;
            // The PDF is built only when the last selected tenant differs from the Subway tenant;
            // otherwise reportDocumentBytes stays null and is passed as null to the upload.
            if (!UserDefaultsHelperKt.getLastSelectedTenant(UserDefaultsHelperKt.UserDefaults()).equals(Tenant.Companion.getSubway())) {
                DailyReportBuilder builder = new DailyReportBuilder(dayLog);
                PdfDocument doc = builder.buildDocument();
                try {
                    // Initial capacity of 200000 bytes; the stream grows beyond that if the
                    // document is larger.
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream(200000);
                    doc.writeTo(outStream);
                    reportDocumentBytes = outStream.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The document is closed whether writing succeeded or failed.
                    doc.close();
                }
            }

            SubwayServiceClient subwayServiceClient = SubwayServiceClient.newSubTempServiceWithOrdersSubDomain(this);
            JSONServiceResponse jsonServiceResponse = subwayServiceClient.uploadMeasurements(this, uploadMeasurementsHeader, uploadMeasurementsBody, reportDocumentBytes);
            JSONObject serviceResponse;

            try {
                serviceResponse = jsonServiceResponse.getJSON();
                final String filePath = serviceResponse.getString("filePath");
                final Date lastUploadedDate = DateHelper.dateFromISO8601String(serviceResponse.getString("lastUploadedDate"));

                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        dayLog.setRemoteFilePath(filePath);
                        dayLog.setMyRemoteLastUploadedDate(lastUploadedDate);
                        // The server's date goes into myRemoteLastUploadedDate, while
                        // lastUploadedDate gets the device's current time.
                        dayLog.setLastUploadedDate(new Date());
                        // Statistics are saved inside the same transaction as the remote path and
                        // dates.
                        new DayLogDAO(realm).saveStatistics(dayLog);
                    }
                });

                synced = true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (SVError svError) {
                ZYLog.error(TAG, svError);
            }
        } catch (Exception e) {
            // Swallows every exception, runtime ones included, so failures here return false and
            // do not reach the RuntimeException branch of onHandleIntent.
            e.printStackTrace();
        }
        return synced;
    }
}
