/*
 * Converts day log measurement summaries to and from JSON headers. exportMeasurementsHeader writes
 * the day-level fields. It calls exportMeasurementStats once per enabled time interval, adding an
 * entry with item, measured and in-range counts. importDayLogHeader goes the other way: it reads a
 * remote file's header with Gson and creates or updates the matching DayLog inside a RealmService
 * transaction. It marks the log remote, which is the state DownloadDayLogsService requires before
 * fetching the measurements.
 */
package com.bridabex.subtemp.reportview;

import com.google.gson.Gson;
import com.bridabex.subtemp.model.RemoteMeasurementsFile;
import com.bridabex.subtemp.model.RemoteMeasurementsHeader;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.manager.DayLogManager;
import com.bridabex.subtemp.realm.pojos.Action;
import com.bridabex.subtemp.realm.pojos.DayLog;
import com.bridabex.subtemp.realm.pojos.MeasurementLog;
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry;
import com.bridabex.subtemp.realm.pojos.MeasurementSession;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.realm.pojos.TimeInterval;
import com.bridabex.subtemp.utilities.DateHelper;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasurementsHeaderParser {

    private static final String TAG = MeasurementsHeaderParser.class.getSimpleName();

    /**
     * Written as the jsonVersion value in every exported header.
     */
    private static final String CURRENT_JSON_VERSION = "4";

    private static final String kjsonVersion = "jsonVersion";
    private static final String kstoreKey = "storeKey";
    private static final String kuser = "user";
    private static final String kmeasureDate = "measureDate";
    private static final String klastUploadedDay = "lastUploadedDate";
    private static final String kmergeable = "mergeable";
    private static final String kmeasureStats = "measureStats";
    private static final String kdayLogKey = "dayLogKey";

    private static final String kmeasureOrder = "measureOrder";
    private static final String kmeasureTitle = "measureTitle";
    private static final String kstartedDate = "startedDate";
    private static final String kitems = "items";
    private static final String kmeasuredItems = "measuredItems";
    private static final String kinRangeItems = "inRangeItems";

    public static JSONObject exportMeasurementsHeader(DayLog dayLog) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(kjsonVersion, CURRENT_JSON_VERSION);
            jsonObject.put(kstoreKey, dayLog.getStore().getNumber());
            if (dayLog.getDay() == null) {
                ZYLog.log("%s: getDay() returned null for dayLog", TAG);
                // With org.json, putting null removes the key, so a header for a day log without a
                // day has no measureDate entry at all.
                jsonObject.put(kmeasureDate, null);
            } else {
                jsonObject.put(kmeasureDate, DateHelper.dateToISO8601String(dayLog.getDay()));
            }
            jsonObject.put(kdayLogKey, dayLog.getId());

            // Stamped with the export time rather than a stored date, so each export of the same
            // day log differs in this field.
            jsonObject.put(klastUploadedDay, DateHelper.dateToISO8601String(new Date()));
            jsonObject.put(kmergeable, false);

            List<TimeInterval> enabledTimeIntervals = DayLogManager.Companion.getEnabledTimeIntervals(dayLog);
            JSONArray mesureStats = new JSONArray();
            // The loop index is passed as the entry's order, so the stats entries follow the order
            // of the enabled interval list.
            for (int i = 0; i < enabledTimeIntervals.size(); i++) {

                TimeInterval timeInterval = enabledTimeIntervals.get(i);
                JSONObject stats = exportMeasurementStats(i, dayLog, timeInterval);
                mesureStats.put(stats);
            }

            jsonObject.put(kmeasureStats, mesureStats);

        } catch (JSONException e) {
            // On a JSON error the message is logged, and the partly filled object is still
            // returned, never null.
            ZYLog.log("%s: error creating json for measurements header. %s", TAG, e.getMessage());
        }

        return jsonObject;
    }

    public static JSONObject exportMeasurementStats(int order, DayLog dayLog, TimeInterval timeInterval) throws JSONException {

        JSONObject jsonObject = new JSONObject();

        // Only the first measurement log linked to this interval's uuid is used. When there is
        // none, every count is 0 and the started date and user are empty strings.
        MeasurementLog log = dayLog.getMeasurementLogs()
                .where()
                .equalTo("timeInterval.uuid", timeInterval.getUuid())
                .findFirst();

        int inRangeItems = 0;
        int measuredItems = 0;
        if (log != null) {
            // An entry counts as measured only when its latest session has a last measurement
            // action, and as in range when that action is in range. For example, 3 entries, two
            // with actions and one of those in range, give items 3, measuredItems 2 and
            // inRangeItems 1.
            for (MeasurementLogEntry logEntry : log.getMeasurementLogEntries()) {
                MeasurementSession logSession = logEntry.getLatestMeasurementSession();

                if (logSession != null) {
                    Action lastMeasurementAction = logSession.getLastMeasurementAction();
                    if (lastMeasurementAction != null) {

                        measuredItems++;
                        if (lastMeasurementAction.isInRange()) {
                            inRangeItems++;
                        }
                    }
                }
            }
        }
        // Stored one-based: the first enabled interval, passed as order 0, is written as 1.
        jsonObject.put(kmeasureOrder, order + 1);
        jsonObject.put(kmeasureTitle, timeInterval.getTimeAlias());
        jsonObject.put(kstartedDate, log != null ?
                DateHelper.dateToISO8601String(log.getCreatedDate()) :
                "");
        jsonObject.put(kitems, log != null ? log.getMeasurementLogEntries().size() : 0); //number of total items. Can be 0.
        jsonObject.put(kmeasuredItems, measuredItems); //number of items that were measured. Can be 0.
        jsonObject.put(kinRangeItems, inRangeItems); //number of items that were in range. Can be 0.
        jsonObject.put(kuser, log != null ? log.getUsername() : ""); //empty if there is no log for this time interval

        return jsonObject;
    }

    public static DayLog importDayLogHeader(final RemoteMeasurementsFile file, final String storeNumber) {
        Gson gson = new Gson();
        // The header comes from the file's measureStats string, and that same raw string is also
        // saved on the DayLog as its remote header json.
        final RemoteMeasurementsHeader header = gson.fromJson(file.getMeasureStats(), RemoteMeasurementsHeader.class);
        DayLog dayLog = RealmService.getInstance().findNoCopy("id", file.getDayLogKey(), DayLog.class);
        final Store store = RealmService.getInstance().findNoCopy("number", storeNumber, Store.class);
        if (dayLog == null) {
            // A missing log is created with the id from the parsed header, while the lookup above
            // used the file's dayLogKey.
            dayLog = RealmService.getInstance().createObject(DayLog.class, header.getDayLogKey());
            final DayLog finalLog = dayLog;

            RealmService.getInstance().update(new RealmService.OnTransaction() {

                @Override
                public void onTransactionBody(Realm realm) {

                    finalLog.setStore(store);
                    finalLog.setDay(DateHelper.dateFromISO8601String(header.getMeasureDate()));
                    finalLog.setRemoteLastUpdatedDate(DateHelper.dateFromISO8601String(file.getLastUploadedDate()));
                    finalLog.setCachedMeasurementsCount(true);
                    finalLog.setRemoteFilePath(file.getFilePath());
                    finalLog.setRemoteFileHeaderJson(file.getMeasureStats());
                    // The log is set for forced removal seven days after the moment of import.
                    finalLog.setForceDateToRemove(DateHelper.getDayAfter(new Date(), 7));
                    finalLog.setRemote(true);
                }
            });
        } else {
            final DayLog finalLog = dayLog;
            RealmService.getInstance().update(new RealmService.OnTransaction() {

                @Override
                public void onTransactionBody(Realm realm) {

                    // Header fields are refreshed only for logs already marked remote, so the
                    // fields of a local log with the same id are left as they are.
                    if (finalLog.isRemote()) {

                        ZYLog.log("%s: Remote Day log already exist, updating its headers", TAG);

                        finalLog.setStore(store);
                        finalLog.setDay(DateHelper.dateFromISO8601String(header.getMeasureDate()));
                        finalLog.setCachedMeasurementsCount(true);
                        finalLog.setRemoteFilePath(file.getFilePath());
                        finalLog.setRemoteFileHeaderJson(file.getMeasureStats());
                        finalLog.setForceDateToRemove(DateHelper.getDayAfter(new Date(), 7));
                        finalLog.setRemote(true);
                    }

                    // The remote last-updated date is written for every existing log, local or
                    // remote.
                    finalLog.setRemoteLastUpdatedDate(DateHelper.dateFromISO8601String(file.getLastUploadedDate()));
                }
            });
            ZYLog.log("%s: Temp log already exists and will not be updated", TAG);
        }
        // Returns the found or newly created DayLog after its transaction has run.
        return dayLog;
    }

}
