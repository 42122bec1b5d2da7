/*
 * Converts a day's measurement records between Realm objects and a JSON document, in both
 * directions. Export walks DayLog, then one log per schedule interval, then entries, sessions and
 * actions, and always writes format 4 field names. Import reads such a document but only rewrites
 * a DayLog that is already stored and flagged remote. It does this inside one Realm transaction,
 * replacing that log's measurement logs and daily entries, and it creates each child by id or
 * returns the one already stored under that id. The version number picks between legacy and
 * current key names and between the legacy measurements path and the actions path, and each
 * created object has update tracking switched off while it is filled.
 */
package com.bridabex.subtemp.sync;

import android.content.Context;

import com.itextpdf.tool.xml.exceptions.NotImplementedException;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.daos.MeasurementProgramDAO;
import com.bridabex.subtemp.realm.daos.PlatenDAO;
import com.bridabex.subtemp.realm.manager.DayLogManager;
import com.bridabex.subtemp.realm.pojos.Action;
import com.bridabex.subtemp.realm.pojos.ActionNode;
import com.bridabex.subtemp.realm.pojos.ActionNodeReportConfig;
import com.bridabex.subtemp.realm.pojos.ActionSessionType;
import com.bridabex.subtemp.realm.pojos.ConcreteAction;
import com.bridabex.subtemp.realm.pojos.DayLog;
import com.bridabex.subtemp.realm.pojos.Measurement;
import com.bridabex.subtemp.realm.pojos.MeasurementLog;
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry;
import com.bridabex.subtemp.realm.pojos.MeasurementProgram;
import com.bridabex.subtemp.realm.pojos.MeasurementSession;
import com.bridabex.subtemp.realm.pojos.SessionType;
import com.bridabex.subtemp.realm.pojos.TimeInterval;
import com.bridabex.subtemp.realm.pojos.TimeSchedule;
import com.bridabex.subtemp.realm.pojos.extentions.ActionExtentionKt;
import com.bridabex.subtemp.realm.pojos.extentions.MeasurementSessionExtentionKt;
import com.bridabex.subtemp.utilities.Constants;
import com.bridabex.subtemp.utilities.DateHelper;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.Utilities;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static. The string constants are JSON field names, and
 * several of them share one text, such as "key" and "updatedDate", because each is used inside a
 * different JSON object.
 */
public class MeasurementsParser {

    /**
     * Concrete actions store their order under "actionOrder", while version 4 actions use
     * kactionOrder ("order"); the two must not be swapped.
     */
    private static final String kconcreteActionOrder = "actionOrder";
    private static final String kisManuallyUploaded = "isManuallyUploaded";
    private static final String kstoreNumber = "storeNumber";
    private static final String kenabledTimeIntervalsMask = "enabledTimeIntervalsMask";
    private static final String kdayKey  = "dayKey";
    private static final String kjsonVersion = "jsonVersion";
    private static final String kday = "day";
    private static final String kappBuildNumber = "appBuildNumber";
    private static final String kindex = "index";
    private static final String kmeasurementLogs  = "measurementLogs";
    private static final String kmeasurementLogEntries = "measurementLogEntries";
    private static final String ksessions = "sessions";
    private static final String kadate = "date";
    private static final String kkey = "key";
    private static final String knextActionNodeKey = "nextActionNodeKey";
    private static final String klastRequiresAction = "lastRequiresAction";
    private static final String kactions = "actions";
    /**
     * Written on export under this constant; importAction reads the same text as the literal
     * "actionNodeKey".
     */
    private static final String actionActionNodeKey = "actionNodeKey";


    /**
     * Returns null instead of throwing when any JSONException occurs, so callers must check for
     * null. getStore() and getTimeSchedule() are dereferenced without checks, so both must be set
     * on the day log.
     */
    public static JSONObject exportDayLog(Context context, DayLog dayLog, boolean isManuallyUploaded) {
        // Only locally created day logs may be exported; a remote one is refused with an unchecked
        // exception rather than a null result.
        if (dayLog.isRemote()) {
            throw new IllegalArgumentException("Should not export remote temp log");
        }
        JSONObject containerJSON = new JSONObject();
        try {
            // The app's version code goes out as appBuildNumber, separately from the JSON format
            // version written below.
            String version = Utilities.getUtilities().getVersionCode(context);
            containerJSON.put(kstoreNumber, String.valueOf(dayLog.getStore().getNumber()));
            containerJSON.put(kenabledTimeIntervalsMask, dayLog.getTimeIntervalsMask());
            containerJSON.put(kdayKey, dayLog.getId());
            // The format version is sent as the string "4"; importDayLog reads it back with
            // getInt, which org.json accepts for numeric strings.
            containerJSON.put(kjsonVersion, String.valueOf(currentVersion));
            containerJSON.put(kday, DateHelper.dateToISO8601String(dayLog.getDay()));
            containerJSON.put(kappBuildNumber, version);
            // Sent as the string "1" or "0", not as a JSON boolean.
            containerJSON.put(kisManuallyUploaded, isManuallyUploaded ? "1" : "0");
            containerJSON.put(ktimeScheduleKey, dayLog.getTimeSchedule().getKey());
            // Write temperature records //
            JSONArray measurementLogsJSON = new JSONArray();

            // Merges the schedule's intervals with the day's logs, assuming the logs are stored in
            // schedule order. Example: intervals A, B, C with logs for A and C: A matches log 0
            // (idx becomes 1), B does not match log 1 so a placeholder is written, C matches log
            // 1. The array therefore has exactly one element per schedule interval.
            List<TimeInterval> timeIntervals = dayLog.getTimeSchedule().getTimeIntervals();
            // The enabled set only affects placeholders; real logs are always written as enabled.
            List<TimeInterval> enabledIntervals = DayLogManager.Companion.getEnabledTimeIntervals(dayLog);
            int idx = 0;
            for (TimeInterval timeInterval : timeIntervals) {
                if ((idx < dayLog.getMeasurementLogs().size()) && dayLog.getMeasurementLogs().get(idx).getTimeInterval().getKey().equals(timeInterval.getKey())) {
                    measurementLogsJSON.put(exportMeasurementLog(dayLog.getMeasurementLogs().get(idx)));
                    idx += 1;
                } else {
                    // contains relies on TimeInterval equality between the schedule list and the
                    // enabled list.
                    boolean isEnabled = enabledIntervals.contains(timeInterval);
                    measurementLogsJSON.put(exportEmptyMeasurementLog(timeInterval, isEnabled));
                }
            }
            containerJSON.put(kmeasurementLogs, measurementLogsJSON);
            JSONArray measurementLogEntryJSONArray = new JSONArray();
            // Daily entries belong to the day rather than to an interval, so they go in their own
            // top-level array.
            for (MeasurementLogEntry mle : dayLog.getDailyMeasurementLogEntries()) {
                measurementLogEntryJSONArray.put(exportMeasurementLogEntry(mle));
            }
            containerJSON.put(kdailyMeasurementLogEntries, measurementLogEntryJSONArray);
            // deletedEntries is always sent as an empty array.
            containerJSON.put(kdeletedEntries, new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return containerJSON;
    }

    /**
     * Every exporter passes the literal 4 to the key-name helpers, which matches this version, so
     * exported names are always the current ones.
     */
    private final static int currentVersion = 4;

    /**
     * A null created or updated date is logged and passed to put as null, which org.json treats as
     * removing the key, so that field is absent from the output.
     */
    private static JSONObject exportMeasurementLog(MeasurementLog measurementLog) throws JSONException {
        JSONObject measurementLogJSON = new JSONObject();
        if (measurementLog.getCreatedDate() == null) {
            ZYLog.log("%s: getCreatedDate() returned null for measurementLog",TAG);
            measurementLogJSON.put(kstartedDate, null);
        } else {
            measurementLogJSON.put(kstartedDate, DateHelper.dateToISO8601String(measurementLog.getCreatedDate()));
        }
        measurementLogJSON.put(kintervalTitle, measurementLog.getTimeInterval().getTitle());
        measurementLogJSON.put(kintervalRangeTitle, measurementLog.getTimeInterval().getTimeAlias());
        // comments is always empty and userKey always "0" for logs; only the log's own id,
        // interval and user name carry data.
        measurementLogJSON.put(kcomments, "");
        measurementLogJSON.put(kintervalOrder, measurementLog.getTimeInterval().getOrder());
        measurementLogJSON.put(ktimeIntervalKey, measurementLog.getTimeInterval().getKey());
        measurementLogJSON.put(kmlUserKey, "0");
        // With version 4 this resolves to "key", the same field importMeasurementLog reads back.
        measurementLogJSON.put(kmeasurementLogKey(4), measurementLog.getId());
        measurementLogJSON.put(kintervalIsEnabled, true);
        if (measurementLog.getLastUpdatedDate() == null) {
            ZYLog.log("%s: getLastUpdatedDate() returned null for measurementLog",TAG);
            measurementLogJSON.put(kmlUpdatedDate, null);
        } else {
            measurementLogJSON.put(kmlUpdatedDate, DateHelper.dateToISO8601String(measurementLog.getLastUpdatedDate()));
        }
        measurementLogJSON.put(kmlUserName, measurementLog.getUsername());
        JSONArray measurementLogEntriesJSON = new JSONArray();
        for (MeasurementLogEntry measurementLogEntry : measurementLog.getMeasurementLogEntries()) {
            measurementLogEntriesJSON.put(exportMeasurementLogEntry(measurementLogEntry));
        }
        measurementLogJSON.put(kmeasurementLogEntries, measurementLogEntriesJSON);
        return measurementLogJSON;
    }


    /**
     * Placeholder for an interval without a log: its key is the empty string, and
     * importMeasurementLog returns null for an empty key, so placeholders create nothing on
     * import.
     */
    private static JSONObject exportEmptyMeasurementLog(TimeInterval timeInterval, boolean intervalIsEnabled) throws JSONException {
        JSONObject measurementLogJSON = new JSONObject();
        measurementLogJSON.put(kstartedDate, "");
        measurementLogJSON.put(kintervalTitle, timeInterval.getTitle());
        measurementLogJSON.put(kintervalRangeTitle, timeInterval.getTimeAlias());
        measurementLogJSON.put(kcomments, "");
        measurementLogJSON.put(kintervalOrder, timeInterval.getOrder());
        measurementLogJSON.put(ktimeIntervalKey, timeInterval.getKey());
        measurementLogJSON.put(kmlUserKey,"0");
        measurementLogJSON.put(kmeasurementLogKey(4),"");
        measurementLogJSON.put(kintervalIsEnabled, intervalIsEnabled);
        measurementLogJSON.put(kmlUpdatedDate, "");
        measurementLogJSON.put(kmlUserName,"");
        JSONArray measurementLogEntriesJSON = new JSONArray();
        measurementLogJSON.put(kmeasurementLogEntries, measurementLogEntriesJSON);
        return measurementLogJSON;
    }

    /**
     * Version helpers: for versions above 3 they return the current name, otherwise the legacy
     * one. For example, kmleKey(3) gives "mleKey" and kmleKey(4) gives "key".
     */
    private static String kmleKey(int version) {
        return version > 3 ? "key" : "mleKey";
    }
    private static String kcambroID(int version) {
        return version > 3 ? "containerKey" : "cambroID";
    }
    private static String kcambroName(int version) {
        return version > 3 ? "containerName" : "cambroName";
    }

    private static final String kmeasurementLogKey(int version) {
        return version > 3 ? "key" : "measurementLogKey";
    }

    private static String ksessionKey(int version) {
        return version > 3 ? "key" : "sessionKey";
    }

    private static final String kworkflowType = "workflowType";

    /**
     * The program type written here is what version 4 import uses to find the program again,
     * through getProgramByType and the store.
     */
    private static JSONObject exportMeasurementLogEntry(MeasurementLogEntry measurementLogEntry) throws JSONException {
        JSONObject measurementLogEntryJSON = new JSONObject();
        // item detail
        measurementLogEntryJSON.put(kworkflowType, measurementLogEntry.getMeasurementProgram().getType());
        measurementLogEntryJSON.put(kcambroID(4), measurementLogEntry.getContainerKey());
        measurementLogEntryJSON.put(kcambroName(4), measurementLogEntry.getContainerName());
        measurementLogEntryJSON.put(kitemKey, measurementLogEntry.getItemKey());
        measurementLogEntryJSON.put(kitemName, measurementLogEntry.getItemName());
        measurementLogEntryJSON.put(kitemImageName, measurementLogEntry.getItemImageName());
        if (measurementLogEntry.getLastUpdatedDate() == null) {
            ZYLog.log("%s: getLastUpdatedDate() returned null for measurementLogEntry", TAG);
            measurementLogEntryJSON.put(kmleUpdatedDate, null);
        } else {
            measurementLogEntryJSON.put(kmleUpdatedDate, DateHelper.dateToISO8601String(measurementLogEntry.getLastUpdatedDate()));
        }
        // Append sessions
        JSONArray sessionsJSON = new JSONArray();
        // Sessions are numbered from 1, newest first. The counter also advances for skipped
        // sessions, so indexes can have gaps: sessions with 2, 0 and 1 actions are exported with
        // indexes 1 and 3.
        int idx = 1;
        Sort sortSession = Sort.DESCENDING;
        // Sorts by the "date" field, descending.
        for (MeasurementSession session: measurementLogEntry.getMeasurementSessions().sort(kdate, sortSession)) {
            // Sessions without any actions are left out of the output entirely.
            if (session.getActions().size() > 0) {
                sessionsJSON.put(exportSession(session, idx, measurementLogEntry.getMeasurementProgram()));
            }
            idx += 1;
        }
        measurementLogEntryJSON.put(ksessions, sessionsJSON);
        measurementLogEntryJSON.put(kingKey, measurementLogEntry.getIngKey());
        // The entry's id goes under "key"; on import, an empty key here would produce a newly
        // generated UUID.
        measurementLogEntryJSON.put(kmleKey(4), measurementLogEntry.getId());
        measurementLogEntryJSON.put(kitemCategory, measurementLogEntry.getItemCategory());
        return measurementLogEntryJSON;
    }

    private static final String krequiresAction = "requiresAction";

    /**
     * Writes one session: its id, its position from the caller, flags derived from the action
     * graph, optional cooked amount and platen, the update date, and every action in list order.
     */
    private static JSONObject exportSession(MeasurementSession session, int sessionIndex, MeasurementProgram measurementProgram) throws JSONException {
        JSONObject sessionJSONObject = new JSONObject();

        // The next node comes from the session extension; when none exists the key is left out
        // instead of being written as null.
        ActionNode nextActionNode = MeasurementSessionExtentionKt.getNextActionNode(session);
        String nextActionNodeKey = nextActionNode != null ? nextActionNode.getKey() : null;
        // Two different flags: requiresAction says whether the session needs its first action, and
        // lastRequiresAction says whether its last action demands a follow-up. The second is false
        // when there is no last action.
        boolean sessionRequiresFirstAction = MeasurementSessionExtentionKt.isInitiallyRequiredAction(session);
        boolean sessionRequiresAction = session.getLastAction() != null ? ActionExtentionKt.requiresNextAction(session.getLastAction()) : false;

        sessionJSONObject.put(ksessionKey(4), session.getId());
        sessionJSONObject.put(kindex, sessionIndex);
        if (nextActionNodeKey != null) {
            sessionJSONObject.put(knextActionNodeKey, nextActionNodeKey);
        }
        sessionJSONObject.put(krequiresAction, sessionRequiresFirstAction);
        sessionJSONObject.put(klastRequiresAction, sessionRequiresAction);
        // These fields are only written when set; importMeasurementSession reads them with
        // optString and a null default, so their absence round-trips as null.
        if (session.getCookedAmount() != null) {
            sessionJSONObject.put(kcookedamount, session.getCookedAmount());
        }
        if (session.getPlaten() != null) {
            sessionJSONObject.put(kplatenName, session.getPlaten().getPlatenName());
        }
        // A null update date drops the updatedDate key, because org.json removes keys that are put
        // with null.
        if (session.getLastUpdatedDate() == null) {
            ZYLog.log("%s: getUpdatedDate() returned null for measurementSession", TAG);
            sessionJSONObject.put(supdatedDate, null);
        } else {
            sessionJSONObject.put(supdatedDate, DateHelper.dateToISO8601String(session.getLastUpdatedDate()));
        }

        JSONArray actions = new JSONArray();
        for (Action action: session.getActions()) {
            actions.put(exportAction(action, measurementProgram));
        }
        sessionJSONObject.put(kactions, actions);
        return sessionJSONObject;
    }

    private static final String kid = "key";


    private static final String kuserName = "userName";
    private static final String kpictureURL = "pictureURL";
    private static final String kinRange = "inRange";
    private static final String kremotePictureURL = "remotePictureURL";
    private static final String kuserKey = "userKey";
    private static final String kvariable = "variable";
    private static final String kvalue = "value";
    private static final String kautoRecognized = "autoRecognized";
    private static final String kactionTitle = "actionTitle";
    private static final String kreportTitle = "reportTitle";
    private static final String kreportSection = "reportSection";
    private static final String kreportSubsection = "reportSubsection";
    private static final String kactionOrder = "order";
    private static final String kactionMeasurementMethod = "measurementMethod";
    private static final String kactionNotMeasured = "actionNotMeasured";

    /**
     * Writes one action, with the type of "value" chosen by the node's result variable: SANITIZER,
     * TEMPERATURE and DURATION give a float, BINARY a boolean, EXPIRATION_DATE an ISO 8601 string
     * and TEXT_INPUT the text. Any other variable writes no value. importAction mirrors this
     * switch when it reads the value back.
     */
    private static JSONObject exportAction(Action action, MeasurementProgram workflow) throws JSONException {
        // The action node must be set, because it is dereferenced several times; its report config
        // may be null, and then the report section fields are left out.
        ActionNodeReportConfig reportConfig = action.getActionNode().getReportConfig();
        JSONObject mJSON = new JSONObject();
        mJSON.put(kid, action.getId());
        mJSON.put(kadate, DateHelper.dateToISO8601String(action.getDate()));
        mJSON.put(kuserName, action.getUserName());
        mJSON.put(kpictureURL, action.getPictureUrl());
        mJSON.put(kreportTitle, action.getActionNode().getActionType().getTitle());
        mJSON.put(kactionMeasurementMethod, action.getMethodString());
        mJSON.put(kremotePictureURL, action.getRemotePictureUrl());
        mJSON.put(kuserKey, action.getUserKey());
        mJSON.put(actionActionNodeKey, action.getActionNode().getKey());
        if (reportConfig != null) {
            mJSON.put(kreportSection, reportConfig.getReportSection());
            mJSON.put(kreportSubsection, reportConfig.getReportSubsection());
        }
        mJSON.put(kvariable, action.getActionNode().getResultVariable());
        mJSON.put(kautoRecognized, action.getAutoRecognized());
        mJSON.put(kinRange, action.isInRange());
        mJSON.put(kactionOrder, action.getOrder());
        mJSON.put(kactionNotMeasured, action.getNotMeasured());

        switch (action.getActionNode().getResultVariable()) {
            case SANITIZER:
            case TEMPERATURE:
            case DURATION:
                mJSON.put(kvalue, action.getFloatValue());
                break;
            case BINARY:
                mJSON.put(kvalue, action.getBoolValue());
                break;
            case EXPIRATION_DATE:
                mJSON.put(kvalue, DateHelper.dateToISO8601String(action.getDateValue()));
                break;
            case TEXT_INPUT:
                mJSON.put(kvalue, action.getTextInputValue());
                break;
            default:
                break;
        }

        return mJSON;
    }

    private static final String kmeasurementMethod = "measurementMethod";

    /**
     * Legacy measurement writer: the value field depends on the program's main variable.
     * Temperature and sanitizer both go under "temperature", an expiration date goes out as a UTC
     * ISO string, BINARY, NONE and TEXT_INPUT write no value, and any other variable throws
     * NotImplementedException.
     */
    private static JSONObject exportMeasurement(Measurement measurement, MeasurementProgram measurementProgram) throws JSONException {
        JSONObject measurementDBJSON = new JSONObject();
        switch (measurementProgram.getMainMeasurementVariable()){
            case TEMPERATURE:
            case SANITIZER:
                measurementDBJSON.put(ktemperature, measurement.getTemperature());
                break;
            case EXPIRATION_DATE:
                // This uses the UTC formatter, while the other dates in this class go through
                // dateToISO8601String.
                String expdate = DateHelper.iso8601UTCStringFromDate(measurement.getExpirationDate());
                measurementDBJSON.put(kexpirationDate, expdate);
                break;
            case BINARY:
            case NONE:
            case TEXT_INPUT:
                break;
            default:
                throw new NotImplementedException("measurementProgram with unsupported variable type");
        }

        // A missing date removes the "date" key, through org.json's handling of a null put.
        if (measurement.getDate() == null) {
            ZYLog.log("%s: getDate() returned null for measurement",TAG);
            measurementDBJSON.put(kadate, null);
        } else {
            measurementDBJSON.put(kadate, DateHelper.dateToISO8601String(measurement.getDate()));
        }
        // pictureURL and userKey are always empty here, and deviceMACAddress is the constant
        // "MAC"; the remaining fields come from the measurement.
        measurementDBJSON.put(kpictureURL, "");
        measurementDBJSON.put(kcomment, measurement.getComment());
        JSONArray actionsJSON = new JSONArray();
        for (ConcreteAction action : measurement.getConcreteActions()) {
            actionsJSON.put(exportConcreteAction(action));
        }
        measurementDBJSON.put(kactions, actionsJSON);
        measurementDBJSON.put(kmeasurementMethod, measurement.getMeasurementMethod());
        measurementDBJSON.put(kautoRecognized, measurement.getAutoRecognized());
        measurementDBJSON.put(kuserKey, "");
        measurementDBJSON.put(kinRange, measurement.isInRange());
        measurementDBJSON.put(kremotePictureURL, measurement.getRemotePictureURL());
        measurementDBJSON.put(kmeasurementKey, measurement.getId());
        measurementDBJSON.put(kuserName, measurement.getUsername());
        measurementDBJSON.put(kdeviceMACAddress, "MAC");
        return measurementDBJSON;
    }

    /**
     * The session type key is reached through the chain measurement, session, session type, so
     * every link must be set. The title has its colons removed: "Reheat:" becomes "Reheat".
     */
    private static JSONObject exportConcreteAction(ConcreteAction action) throws JSONException {
        JSONObject actionJSON = new JSONObject();
        actionJSON.put("date", DateHelper.dateToISO8601String(action.getDate()));
        actionJSON.put("remotePictureURL", action.getRemotePictureURL());
        actionJSON.put("pictureURL", action.getPictureURL());
        actionJSON.put(kconcreteActionOrder, action.getActionSessionType().getOrder());
        actionJSON.put(ksessionTypeKey, action.getMeasurement().getMeasurementSession().getSessionType().getKey());
        String actionTitle = action.getActionSessionType().getActionType().getTitle();
        actionTitle = actionTitle.replaceAll(":","");
        actionJSON.put(kactionTitle, actionTitle);
        actionJSON.put(kkey, action.getId());
        return actionJSON;
    }

    private static final String TAG = MeasurementsParser.class.getSimpleName();

    /**
     * Never creates a DayLog. It returns null when no log with dayKey is stored, returns a stored
     * local log untouched, and only rewrites a stored remote one. dayKey and jsonVersion are
     * required; if reading them fails, the JSONException is printed and the method returns
     * whatever was found so far.
     */
    public static DayLog importDayLog(JSONObject dayLogJSON) {
        DayLog dayLog = null;
        RealmService realmService = RealmService.getInstance();
        int version;
        try {
            String dayKey = dayLogJSON.getString(kdayKey);
            version = dayLogJSON.getInt(kjsonVersion);
            dayLog = realmService.findNoCopy("id", dayKey, DayLog.class);
            // A local log takes priority over incoming data: it is returned without reading the
            // rest of the JSON.
            if (dayLog != null && !(dayLog.isRemote())) {
                return dayLog;
            }
            // Final copies, so that the anonymous transaction body can capture them.
            final DayLog dayLog1 = dayLog;
            final JSONObject dayLogJSON1 = dayLogJSON;
            final int version1 = version;
            if (dayLog != null) {
                // The order inside the transaction matters. The time schedule is replaced first,
                // because importMeasurementLog finds intervals through the day log's schedule
                // uuid. The old logs and daily entries are then deleted, so the find-by-id checks
                // in the importers do not hand back the old objects instead of rebuilding them.
                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        try {
                            // Suppresses update tracking while the server copy overwrites the log;
                            // it is switched back on after the last import step.
                            dayLog1.setDoNotTrackUpdates(true);
                            dayLog1.setTimeIntervalsMask(dayLogJSON1.getInt(kenabledTimeIntervalsMask));
                            HashMap<String, Object> constraints = new HashMap<>();
                            // The schedule is matched by its key together with the day log's
                            // store, because schedule keys are looked up per store.
                            constraints.put("key", dayLogJSON1.getString(ktimeScheduleKey));
                            constraints.put("store.id", dayLog1.getStore().getId());
                            TimeSchedule tempSchedule = realmService.findNoCopy(constraints, TimeSchedule.class);
                            dayLog1.setTimeSchedule(tempSchedule);
                            RealmService.getInstance().deleteList(dayLog1.getMeasurementLogs());
                            RealmService.getInstance().deleteList(dayLog1.getDailyMeasurementLogEntries());
                            // Daily entries are imported with a null measurement log, which makes
                            // importMeasurementLogEntry attach them to the day log itself.
                            JSONArray dailyMeasurementLogEntriesArrayJSON = dayLogJSON1.getJSONArray(kdailyMeasurementLogEntries);
                            for (int i = 0; i < dailyMeasurementLogEntriesArrayJSON.length(); i++) {

                                MeasurementsParser.importMeasurementLogEntry(version1, dayLog1, null, dailyMeasurementLogEntriesArrayJSON.getJSONObject(i));
                            }
                            JSONArray measurementLogs = dayLogJSON1.getJSONArray(kmeasurementLogs);
                            for (int i = 0; i < measurementLogs.length(); i++) {
                                importMeasurementLog(version1, dayLog1, measurementLogs.getJSONObject(i));
                            }
                            // Copies the remote last-updated date into the fetched field,
                            // recording which remote state this import applied.
                            dayLog1.setFetchedRemoteLastUpdatedDate(dayLog1.getRemoteLastUpdatedDate());
                            dayLog1.setDoNotTrackUpdates(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // onTransactionBody cannot throw checked exceptions, so the JSON error
                            // is rethrown as unchecked. The outer catch only handles
                            // JSONException, so it does not stop this one.
                            throw new RuntimeException();
                        }
                    }
                });
            }
            // Returns the same managed instance that the transaction just rewrote.
            return dayLog;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dayLog;
    }

    /**
     * Must run inside a Realm transaction, because it creates objects. An empty key, as written
     * for placeholders, yields null. An existing log with that key is returned as is, without
     * being refilled or attached to iDayLog.
     */
    private static MeasurementLog importMeasurementLog(final int version, final DayLog iDayLog, JSONObject measurementLogJSON) throws JSONException {
        RealmService realmService = RealmService.getInstance();
        String measurementLogKey = measurementLogJSON.getString(kmeasurementLogKey(version));
        if (measurementLogKey == null || measurementLogKey.equals("")) {
            return null;
        }
        MeasurementLog measurementLog = realmService.findNoCopy("id", measurementLogKey, MeasurementLog.class);
        if (measurementLog != null) {
            return measurementLog;
        }
        measurementLog = realmService.createObject(MeasurementLog.class, measurementLogKey);
        measurementLog.setDoNotTrackUpdates(true);
        // Reads the literal "startedDate", the same text as kstartedDate; getString throws if the
        // key is absent.
        measurementLog.setCreatedDate(DateHelper.dateFromISO8601String(measurementLogJSON.getString("startedDate")));
        HashMap<String, Object> tiConstraints = new HashMap<>();
        tiConstraints.put("timeScheduleUuid", iDayLog.getTimeSchedule().getUuid());
        // The interval is matched by the day log's current schedule uuid plus the interval key, so
        // the schedule must be set before this runs.
        tiConstraints.put("key", measurementLogJSON.getString(ktimeIntervalKey));
        measurementLog.setTimeInterval(realmService.findNoCopy(tiConstraints, TimeInterval.class));
        measurementLog.setUsername(measurementLogJSON.getString(kmlUserName));
        measurementLog.setLastUpdatedDate(DateHelper.dateFromISO8601String(measurementLogJSON.getString(kmlUpdatedDate)));
        measurementLog.setUsername(measurementLogJSON.getString(kmlUserName));

        // Entries are imported with this log as their owner, so they attach to it rather than to
        // the day.
        JSONArray measurementLogEntries = measurementLogJSON.getJSONArray(kmeasurementLogEntries);
        for (int i = 0; i < measurementLogEntries.length(); i++) {
            importMeasurementLogEntry(version, iDayLog, measurementLog, measurementLogEntries.getJSONObject(i));
        }
        // The log is added to the day log only after all its entries are built.
        iDayLog.addMeasurementLog(measurementLog);
        measurementLog.setDoNotTrackUpdates(false);
        return measurementLog;
    }


    private static final String kitemKey = "itemKey";
    private static final String kitemName = "itemName";
    private static final String kitemImageName = "itemImageName";

    private static final String kmleUpdatedDate = "updatedDate";

    /**
     * Creates one entry with its program, item data and sessions, then attaches it to
     * measurementLog when one is given, or otherwise to the day log as a daily entry. An existing
     * entry with the same key is returned unchanged, without being attached again.
     */
    private static MeasurementLogEntry importMeasurementLogEntry(int version, DayLog dayLog, MeasurementLog measurementLog, JSONObject mleJSON) throws JSONException {
        RealmService realmService = RealmService.getInstance();
        Realm realm = RealmService.getmRealm();
        MeasurementProgramDAO workflowDAO = new MeasurementProgramDAO(realm);
        String MLEKey = mleJSON.getString(kmleKey(version));
        if (MLEKey.isEmpty()) {
            // Generate a new key (UUID) in the case the key is empty.
            MLEKey = UUID.randomUUID().toString();
        }
        // With a generated UUID this lookup cannot match, so an entry without a key is always
        // created anew.
        MeasurementLogEntry mle = realmService.findNoCopy("id", MLEKey, MeasurementLogEntry.class);
        if (mle != null) {
            return mle;
        }
        mle = realmService.createObject(MeasurementLogEntry.class, MLEKey);
        mle.setDoNotTrackUpdates(true);
        MeasurementProgram workflow = null;
        // Legacy documents name the program by its key, while version 4 names it by type. Both
        // lookups are scoped to the day log's store.
        if (version < 4) {
            String measurementProgramID = mleJSON.getString(kmeasurementProgramKey);
            workflow = workflowDAO.getProgramByKey(measurementProgramID, dayLog.getStore().getId());
        } else {
            String workflowType = mleJSON.getString("workflowType");
            workflow = workflowDAO.getProgramByType(workflowType, dayLog.getStore().getId());
        }
        // Set before sessions are imported, because importAction finds action nodes through
        // session, entry and program uuid.
        mle.setMeasurementProgram(workflow);

        mle.setContainerKey(mleJSON.getString(kcambroID(version)));
        mle.setContainerName(mleJSON.getString(kcambroName(version)));

        mle.setItemKey(mleJSON.getString(kitemKey));
        mle.setItemName(mleJSON.getString(kitemName));
        mle.setItemImageName(mleJSON.getString(kitemImageName));
        mle.setLastUpdatedDate(DateHelper.dateFromISO8601String(mleJSON.getString(kmleUpdatedDate)));


        JSONArray sessionsJSONArray = mleJSON.getJSONArray(ksessions);
        for (int i = 0; i < sessionsJSONArray.length(); i++) {
            importMeasurementSession(version, mle, sessionsJSONArray.getJSONObject(i), workflow);
        }

        // ingKey is optional and only logged when it is missing, whereas itemCategory below is
        // required, since getString throws when the key is absent.
        if (mleJSON.has(kingKey)) {
            mle.setIngKey(mleJSON.getString(kingKey));
        } else {
            ZYLog.log("%s: measurementLogEntry does not have ingKey", TAG);
        }

        mle.setItemCategory(mleJSON.getString(kitemCategory));

        if (measurementLog != null) {
            mle.setMeasurementLog(measurementLog);
        } else {
            mle.setDayLog(dayLog, true);
        }

        mle.setDoNotTrackUpdates(false);
        return mle;
    }

    private static final String kplatenName = "platen";

    private static final String ksessionTypeKey = "sessionTypeKey";

    /**
     * The store id comes from EntityManager's current store, not from the entry's day log, and the
     * platen is created or found for that store. A sessionTypeKey is resolved against the
     * workflow's legacy session types, so workflow must be non-null whenever that key is present.
     */
    private static MeasurementSession importMeasurementSession(int version, MeasurementLogEntry mle, JSONObject sessionJSON, MeasurementProgram workflow) throws JSONException {
        RealmService realmService = RealmService.getInstance();
        PlatenDAO platenDAO = new PlatenDAO(RealmService.getmRealm());
        int storeId = EntityManager.currentStore().getId();
        String sessionKey = sessionJSON.getString(ksessionKey(version));
        MeasurementSession session = realmService.findNoCopy("id", sessionKey, MeasurementSession.class);
        if (session != null) {
            return session;
        }
        SessionType iSessionType = null;
        session = realmService.createObject(MeasurementSession.class, sessionKey);
        // Marks sessions that came from a legacy document (version below 4) as old workflow.
        session.setOldWorkFlow(version < 4);
        // The entry link is set before the actions are imported, because importAction reads the
        // program through session.getMeasurementLogEntry().
        session.setMeasurementLogEntry(mle);
        session.setDoNotTrackUpdates(true);
        session.setLastUpdatedDate(DateHelper.dateFromISO8601String(sessionJSON.getString(kupdatedDate)));
        session.setCookedAmount(sessionJSON.optString(kcookedamount, null));
        String platen = sessionJSON.optString(kplatenName, null);
        if (platen != null) {
            session.setPlaten(platenDAO.createPlatenForStore(storeId, platen));
        }
        if (sessionJSON.has(ksessionTypeKey)) {
            RealmQuery<SessionType> sessionTypesQuery = workflow.getLegacySessionTypes().where();
            String sessionTypeKey = sessionJSON.getString(ksessionTypeKey);
            sessionTypesQuery.equalTo("key", sessionTypeKey);
            iSessionType = sessionTypesQuery.findFirst();
            session.setSessionType(iSessionType);
        }
        // Legacy sessions carry measurements and an actionsCurrentIndex; version 4 sessions carry
        // actions instead.
        if (version < 4) {
            JSONArray measurements = sessionJSON.getJSONArray("measurements");
            for (int j = 0; j < measurements.length(); j++) {
                importMeasurement(version, session, measurements.getJSONObject(j), iSessionType);
            }
            // The stored index is two less than the legacy counter: an actionsCurrentIndex of 3
            // gives a lastActionIndex of 1.
            session.setLastActionIndex(sessionJSON.getInt("actionsCurrentIndex") - 2);
        } else {
            JSONArray actions = sessionJSON.getJSONArray(kactions);
            for (int j = 0; j < actions.length(); j++) {
                importAction(version, session, actions.getJSONObject(j));
            }
        }
        session.setDoNotTrackUpdates(false);
        return session;
    }

    private static final String klactionTitleKey = "lactionTitleKey";
    private static final String ktemperature = "temperature";
    private static final String kdate = "date";
    private static final String kcomment = "comment";
    private static final String ktimeScheduleKey = "timeScheduleKey";

    /**
     * Legacy measurement import. The temperature is read as a string and parsed, so "3.5" gives
     * 3.5f, while non-numeric text throws NumberFormatException rather than JSONException.
     * Expiration date is optional. Each concrete action is linked to this measurement after it is
     * created or found.
     */
    private static Measurement importMeasurement(int version, MeasurementSession session, JSONObject measurementJSON, SessionType iSessionType) throws JSONException {
        RealmService realmService = RealmService.getInstance();
        String measurementKey = measurementJSON.getString(kmeasurementKey);
        Measurement measurement = realmService.findNoCopy("id", measurementKey, Measurement.class);
        if (measurement != null) {
            return measurement;
        }
        measurement = realmService.createObject(Measurement.class, measurementKey);
        measurement.setDoNotTrackUpdates(true);
        if (measurementJSON.has(ktemperature)) {
            String temperature = measurementJSON.getString(ktemperature);
            measurement.setTemperature(Float.valueOf(temperature));
        }
        if (measurementJSON.has(kexpirationDate)) {
            String expirationDate = measurementJSON.getString(kexpirationDate);
            measurement.setExpirationDate(DateHelper.dateFromISO8601String(expirationDate));
        }
        measurement.setDate(DateHelper.dateFromISO8601String(measurementJSON.getString(kdate)));
        // The local picture path is cleared, and only the remote URL is restored.
        measurement.setPictureURL("");
        measurement.setComment(measurementJSON.getString(kcomment));
        JSONArray actions = measurementJSON.getJSONArray(kactions);
        for (int i = 0; i < actions.length(); i++) {
            importConcreteAction(version, actions.getJSONObject(i), iSessionType).setMeasurement(measurement);
        }

        // The method and the auto-recognition flag arrive as strings and are mapped to their enums
        // through fromString.
        measurement.setMeasurementMethod(Constants.MeasurementMethod.Companion.fromString(measurementJSON.getString(kmeasurementMethod)));
        measurement.setAutoRecognized(Constants.MeasurementAutoRecognized.Companion.fromString(measurementJSON.getString(kautoRecognized)));
        measurement.setInRange(measurementJSON.getBoolean(kinRange));
        measurement.setRemotePictureURL(measurementJSON.getString(kremotePictureURL));
        measurement.setUsername(measurementJSON.getString(kuserName));
        measurement.setDeviceMACAddress(measurementJSON.getString(kdeviceMACAddress));
        measurement.setMeasurementSession(session);
        measurement.setDoNotTrackUpdates(false);

        return measurement;
    }

    /**
     * Version 4 action import. Only actionNodeKey, date and order are required, and the other
     * fields fall back to defaults such as "NONE" and "N/A". The node is found by the entry's
     * program uuid plus the node key and must exist, since its result variable is dereferenced.
     */
    private static Action importAction(int version, MeasurementSession session, JSONObject json) throws JSONException {
        RealmService realmService = RealmService.getInstance();
        String actionKey = json.optString("key", "");
        Action action = realmService.findNoCopy("id", actionKey, Action.class);
        if (action != null) {
            return action;
        }
        // The JSON key becomes the id; an action without a key gets a generated id.
        action = actionKey.isEmpty() ? realmService.createObject(Action.class) : realmService.createObject(Action.class, actionKey);
        String actionNodeKey = json.getString("actionNodeKey");
        RealmQuery<ActionNode> nodeQuery = RealmService.getmRealm().where(ActionNode.class);
        nodeQuery.equalTo("workflow.uuid", session.getMeasurementLogEntry().getMeasurementProgram().getUuid());
        nodeQuery.equalTo("key", actionNodeKey);
        ActionNode node = nodeQuery.findFirst();
        action.setActionNode(node);

        switch (node.getResultVariable()) {
            case TEMPERATURE:
            case DURATION:
            case SANITIZER:
                // The JSON number is read as a double and narrowed to float, so 36.6 becomes 36.6f
                // with float precision.
                float temp = (float) json.getDouble("value");
                action.setFloatValue(temp);
                break;
            case BINARY:
                action.setBoolValue(json.getBoolean("value"));
                break;
            case EXPIRATION_DATE:
                action.setDateValue(DateHelper.dateFromISO8601String(json.getString("value")));
                break;
            // Text input is the only kind whose value may be missing; the other value types call a
            // getter that throws when "value" is absent.
            case TEXT_INPUT:
                if (json.has("value")) {
                    action.setTextInputValue(json.getString("value"));
                }
                break;
            default:
                break;
        }

        action.setDate(DateHelper.dateFromISO8601String(json.getString("date")));
        action.setUserName(json.optString("userName", ""));
        action.setPictureUrl("");
        action.setMethodString(json.optString("measurementMethod", "NONE"));
        action.setRemotePictureUrl(json.optString("remotePictureURL", ""));
        action.setUserKey(json.optString("userKey", ""));
        action.setAutoRecognized(json.optString("autoRecognized", "N/A"));
        action.setOrder(json.getInt("order"));
        // The action is added to the session's list and also given the back-reference, so both
        // sides of the link are set.
        session.getActions().add(action);
        action.setMeasurementSession(session);
        action.setNotMeasured(json.optBoolean(kactionNotMeasured, false));

        return action;
    }

    /**
     * Legacy concrete action import. The session type is the first one with sessionTypeKey across
     * all stored session types, and the action session type is the one within it whose order
     * matches. sessionTypeKey and remotePictureURL are required, and the caller links the result
     * to its measurement.
     */
    private static ConcreteAction importConcreteAction(int version, JSONObject json, SessionType iSessionType) throws JSONException {
        RealmService realmService = RealmService.getInstance();
        String concreteActionKey = json.getString(kkey);
        ConcreteAction concreteAction = realmService.findNoCopy("id", concreteActionKey, ConcreteAction.class);
        if (concreteAction != null) {
            return concreteAction;
        }
        concreteAction = realmService.createObject(ConcreteAction.class, concreteActionKey);
        concreteAction.setDate(DateHelper.dateFromISO8601String(json.getString("date")));

        String sessionTypeKey = json.getString(ksessionTypeKey);
        RealmQuery<SessionType> sessionTypeRealmQuery = RealmService.getmRealm().where(SessionType.class);
        sessionTypeRealmQuery.equalTo("key", sessionTypeKey);
        SessionType sessionType = sessionTypeRealmQuery.findFirst();

        // sessionType is dereferenced directly, so a key that matches no SessionType ends this
        // call with an exception.
        RealmQuery<ActionSessionType> actionSessionTypeQuery = sessionType.getActionTypes().where();
        actionSessionTypeQuery.equalTo("order", json.getInt(kconcreteActionOrder));
        concreteAction.setActionSessionType(actionSessionTypeQuery.findFirst());
        concreteAction.setRemotePictureURL(json.getString("remotePictureURL"));
        concreteAction.setPictureURL("");
        return concreteAction;
    }

    private static final String kdeviceMACAddress = "deviceMACAddress";
    private static final String kmeasurementProgramKey = "measurementProgramKey";
    private static final String kmeasurements = "measurements";
    private static final String kmeasurementKey = "measurementKey";
    private static final String kexpirationDate = "expirationDate";
    private static final String kactionsCurrentIndex = "actionsCurrentIndex";


    private static final String kstartedDate = "startedDate";
    private static final String kintervalTitle = "intervalTitle";
    private static final String kintervalRangeTitle = "intervalRangeTitle";
    private static final String kcomments = "comments";
    private static final String kintervalOrder = "intervalOrder";
    private static final String ktimeIntervalKey = "timeIntervalKey";
    private static final String kmlUserKey = "userKey";
    private static final String kintervalIsEnabled = "intervalIsEnabled";
    /**
     * Logs, entries and sessions all use the same "updatedDate" name; kmlUpdatedDate,
     * kmleUpdatedDate, supdatedDate and kupdatedDate all hold that text.
     */
    private static final String kmlUpdatedDate = "updatedDate";
    private static final String kmlUserName = "userName";

    private static final String kcookedamount = "cookedamount";

    private static final String kdailyMeasurementLogEntries = "dailyMeasurementLogEntries";
    private static final String ksessionStatusInt = "sessionStatusInt";
    private static final String kingKey = "ingKey";
    private static final String supdatedDate = "updatedDate";
    private static final String kupdatedDate = "updatedDate";
    private static final String kitemCategory = "itemCategory";

    /**
     * Only kdeletedEntries is written by export, and it is always an empty array.
     */
    private static final String kdeletedEntries = "deletedEntries";
    private static final String kdeletedEntryKey = "deletedEntryKey";
    private static final String kdeletedEntryDate = "deletedEntryDate";
    private static final String kdeletedEntryType = "deletedEntryType";
}
