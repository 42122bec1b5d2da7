/*
 * Converts a local DayLog and everything under it (interval logs, entries, sessions, actions) into
 * a versioned JSON tree, and rebuilds those Realm objects from such JSON for a stored day log that
 * is flagged remote. Export walks top-down: exportDayLog emits one object per time interval of the
 * day's schedule, each holding its entries, each entry its sessions sorted newest first, and each
 * session its actions. Import walks the same shape inside one RealmService transaction, creating
 * an object from its JSON key only when no object with that id is found. The jsonVersion value
 * picks between legacy and current field names through the small key helpers, and versions below 4
 * carry measurements with concrete actions instead of actions. Each newly created object has
 * update tracking switched off while it is filled and switched back on afterwards.
 */
package com.bridabex.subtemp.reportview;

import android.content.Context;

import com.itextpdf.tool.xml.exceptions.NotImplementedException;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.daos.MeasurementProgramDAO;
import com.bridabex.subtemp.realm.manager.DayLogManager;
import com.bridabex.subtemp.realm.pojos.Action;
import com.bridabex.subtemp.realm.pojos.ActionNode;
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
import com.bridabex.subtemp.utilities.Utilities;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and constants. The only shared state is the Realm reached through
 * RealmService, and every private import method is reached only from the transaction body that
 * importDayLog passes to RealmService.update.
 */
public class MeasurementsParser {

    private static final String TAG = "MeasurementsParser";
    /**
     * Written as the jsonVersion of every export and passed to the key helpers, so exports always
     * use the field names chosen for versions above 3.
     */
    private static final int currentVersion = 4;

    /**
     * Several constants share one string value (three map to "date", several to "userName", "key"
     * or "updatedDate"), so a JSON field name is not unique to one constant; changing a value here
     * only changes the call sites that use that particular constant.
     */
    private static final String kactionActionNodeKey        = "actionNodeKey";
    private static final String kactionAutoRecognized       = "autoRecognized";
    private static final String kactionDate                 = "date";
    private static final String kactionId                   = "key";
    private static final String kactionInRange              = "inRange";
    private static final String kactionMeasurementMethod    = "measurementMethod";
    private static final String kactionNodeKey              = "actionNodeKey";
    private static final String kactionNotMeasured          = "actionNotMeasured";
    private static final String kactionOrder                = "order";
    private static final String kactionPictureURL           = "pictureURL";
    private static final String kactionRemotePictureURL     = "remotePictureURL";
    private static final String kactionReportSection        = "reportSection";
    private static final String kactionReportSubsection     = "reportSubsection";
    private static final String kactionReportTitle          = "reportTitle";
    private static final String kactionTitle                = "actionTitle";
    private static final String kactionUserKey              = "userKey";
    private static final String kactionUserName             = "userName";
    private static final String kactionUsername             = "userName";
    private static final String kactionValue                = "value";
    private static final String kactionVariable             = "variable";
    private static final String kactions                    = "actions";
    private static final String kactionsCurrentIndex        = "actionsCurrentIndex";
    private static final String kadate                      = "date";
    private static final String kakey                       = "key";
    private static final String kapictureURL                = "pictureURL";
    private static final String kappBuildNumber             = "appBuildNumber";
    private static final String karemotePictureURL          = "remotePictureURL";
    private static final String kautoRecognized             = "autoRecognized";
    private static final String kcomment                    = "comment";
    private static final String kcomments                   = "comments";
    private static final String kconcreteActionOrder        = "actionOrder";
    private static final String kcookedamount               = "cookedamount";
    private static final String kdailyMeasurementLogEntries = "dailyMeasurementLogEntries";
    private static final String kdate                       = "date";
    private static final String kday                        = "day";
    private static final String kdayKey                     = "dayKey";
    private static final String kdeletedEntries             = "deletedEntries";
    private static final String kdeletedEntryDate           = "deletedEntryDate";
    private static final String kdeletedEntryKey            = "deletedEntryKey";
    private static final String kdeletedEntryType           = "deletedEntryType";
    private static final String kdeviceMACAddress           = "deviceMACAddress";
    private static final String kenabledTimeIntervalsMask   = "enabledTimeIntervalsMask";
    private static final String kexpirationDate             = "expirationDate";
    private static final String kinRange                    = "inRange";
    private static final String kindex                      = "index";
    private static final String kingKey                     = "ingKey";
    private static final String kintervalIsEnabled          = "intervalIsEnabled";
    private static final String kintervalOrder              = "intervalOrder";
    private static final String kintervalRangeTitle         = "intervalRangeTitle";
    private static final String kintervalTitle              = "intervalTitle";
    private static final String kisManuallyUploaded         = "isManuallyUploaded";
    private static final String kitemCategory               = "itemCategory";
    private static final String kitemImageName              = "itemImageName";
    private static final String kitemKey                    = "itemKey";
    private static final String kitemName                   = "itemName";
    private static final String kjsonVersion                = "jsonVersion";
    private static final String klactionTitleKey            = "lactionTitleKey";
    private static final String klastRequiresAction         = "lastRequiresAction";
    private static final String kmUserKey                   = "userKey";
    private static final String kmUserName                  = "userName";
    private static final String kmeasurementKey             = "measurementKey";
    private static final String kmeasurementLogEntries      = "measurementLogEntries";
    private static final String kmeasurementLogs            = "measurementLogs";
    private static final String kmeasurementMethod          = "measurementMethod";
    private static final String kmeasurementProgramKey      = "measurementProgramKey";
    private static final String kmeasurements               = "measurements";
    private static final String kmlUpdatedDate              = "updatedDate";
    private static final String kmlUserKey                  = "userKey";
    private static final String kmlUserName                 = "userName";
    private static final String kmleUpdatedDate             = "updatedDate";
    private static final String knextActionNodeKey          = "nextActionNodeKey";
    private static final String knextEventDate              = "nextEventDate";
    private static final String kpictureURL                 = "pictureURL";
    private static final String kremotePictureURL           = "remotePictureURL";
    private static final String krequiresAction             = "requiresAction";
    private static final String ksUpdatedDate               = "updatedDate";
    private static final String ksessionStatusInt           = "sessionStatusInt";
    private static final String ksessionTypeKey             = "sessionTypeKey";
    private static final String ksessions                   = "sessions";
    private static final String kstartedDate                = "startedDate";
    private static final String kstoreNumber                = "storeNumber";
    private static final String ktemperature                = "temperature";
    private static final String ktimeIntervalKey            = "timeIntervalKey";
    private static final String ktimeScheduleKey            = "timeScheduleKey";
    private static final String kworkflowType               = "workflowType";

    /**
     * Version 4 and later keep the log id under the generic "key"; version 3 and earlier used a
     * dedicated name. With currentVersion 4 the export writes "key", while importing JSON whose
     * jsonVersion is 3 reads "measurementLogKey".
     */
    private static final String kmeasurementLogKey(int stableVersion) {
        return stableVersion > 3 ? "key" : "measurementLogKey";
    }

    /**
     * Same version split as for log ids, applied to entry ids: "key" above version 3, "mleKey"
     * otherwise.
     */
    private static String kmleKey(int stableVersion) {
        return stableVersion > 3 ? "key" : "mleKey";
    }

    /**
     * Same version split for session ids, which are read by importMeasurementSession and written
     * by exportSession.
     */
    private static String ksessionKey(int stableVersion) {
        return stableVersion > 3 ? "key" : "sessionKey";
    }

    /**
     * The container key and name fields were given new names at version 4; the old names are still
     * needed to read JSON from earlier versions.
     */
    private static String kcambroID(int stableVersion) {
        return stableVersion > 3 ? "containerKey" : "cambroID";
    }

    private static String kcambroName(int stableVersion) {
        return stableVersion > 3 ? "containerName" : "cambroName";
    }

    /**
     * Builds the upload JSON for a local day log. A remote day log is refused with
     * IllegalArgumentException before anything is read. A JSONException from any nested exporter
     * is rethrown unchecked, so the caller gets either the whole object or an exception, never a
     * partly filled object.
     */
    public static JSONObject exportDayLog(Context context,
                                          DayLog dayLog,
                                          boolean isManuallyUploaded) {
        if (dayLog.isRemote()) {
            throw new IllegalArgumentException("Should not export remote temp log");
        }

        JSONObject jsonObject = new JSONObject();
        try {
            String stringVersionCode = Utilities.getUtilities().getVersionCode(context);
            // The store number and, below, the json version are sent as strings, while the
            // interval mask and the day key are put as they come from the day log.
            jsonObject.put(kstoreNumber, String.valueOf(dayLog.getStore().getNumber()));
            jsonObject.put(kenabledTimeIntervalsMask, dayLog.getTimeIntervalsMask());
            jsonObject.put(kdayKey, dayLog.getId());
            jsonObject.put(kjsonVersion, String.valueOf(currentVersion));
            jsonObject.put(kday, DateHelper.dateToISO8601String(dayLog.getDay()));
            jsonObject.put(kappBuildNumber, stringVersionCode);
            // The manual-upload flag is encoded as the strings "1" or "0", not as a JSON boolean.
            jsonObject.put(kisManuallyUploaded, isManuallyUploaded ? "1" : "0");
            jsonObject.put(ktimeScheduleKey, dayLog.getTimeSchedule().getKey());

            JSONArray measurementLogsArr = new JSONArray();
            // One entry per time interval of the schedule: the day's measurementLog for that
            // interval if there is one, otherwise an empty placeholder:
            List<TimeInterval> timeIntervals = dayLog.getTimeSchedule().getTimeIntervals();
            // The enabled intervals only decide the intervalIsEnabled flag of placeholder objects;
            // a real log is always marked enabled by exportMeasurementLog.
            List<TimeInterval> enabledTimeIntervals =
                    DayLogManager.Companion.getEnabledTimeIntervals(dayLog);
            // Walks the day's logs in step with the schedule's intervals, so the logs have to
            // follow the schedule's interval order. Example: intervals A, B, C and logs for A and
            // C: A matches index 0, B gets a placeholder while the index stays at 1, and C matches
            // index 1. A log reached out of that order is not matched again once its interval has
            // passed.
            int measurementLogIndex = 0;
            for (TimeInterval ti : timeIntervals) {
                // In case we have a measurementLog:
                if (measurementLogIndex < dayLog.getMeasurementLogs().size() &&
                        dayLog.getMeasurementLogs().get(measurementLogIndex).getTimeInterval().getKey().equals(ti.getKey())) {
                    JSONObject measurementLog = exportMeasurementLog(dayLog.getMeasurementLogs()
                            .get(measurementLogIndex));
                    measurementLogsArr.put(measurementLog);
                    // The index advances only on a match, which is what lets one log wait for its
                    // interval while placeholders are emitted for earlier ones.
                    ++measurementLogIndex;
                } else {
                    // Otherwise, construct a fake structure:
                    JSONObject measurementLog = exportEmptyMeasurementLog(ti,
                            enabledTimeIntervals.contains(ti));
                    measurementLogsArr.put(measurementLog);

                }
            }
            jsonObject.put(kmeasurementLogs, measurementLogsArr);

            // Daily entries belong to the day itself rather than to an interval and are exported
            // in their own array, separate from the entries nested under each interval log.
            JSONArray mleArr = new JSONArray();
            for (MeasurementLogEntry mle : dayLog.getDailyMeasurementLogEntries()) {
                JSONObject measurementLogEntry = exportMeasurementLogEntry(mle);
                mleArr.put(measurementLogEntry);
            }
            jsonObject.put(kdailyMeasurementLogEntries, mleArr);

            // Deleted entries are always sent empty.
            jsonObject.put(kdeletedEntries, new JSONArray());

        } catch (JSONException e) {
            e.printStackTrace();
            // Wrapping keeps the public method free of checked exceptions; the stack trace is
            // printed first and the original exception is kept as the cause.
            throw new RuntimeException(e);
        }

        return jsonObject;
    }

    /**
     * Serializes one recorded interval log. A null created or updated date is logged and put as
     * null; org.json removes a key when it is put with a null value, so that field is absent from
     * the output instead of failing the export.
     */
    private static JSONObject exportMeasurementLog(MeasurementLog measurementLog) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (measurementLog.getCreatedDate() == null) {
            ZYLog.log("%s: getCreatedDate() returned null for measurementLog", TAG);
            jsonObject.put(kstartedDate, null);
        } else {
            jsonObject.put(kstartedDate, DateHelper.dateToISO8601String(measurementLog.getCreatedDate()));
        }
        jsonObject.put(kintervalTitle, measurementLog.getTimeInterval().getTitle());
        jsonObject.put(kintervalRangeTitle, measurementLog.getTimeInterval().getTimeAlias());
        // The comments text and user key are written as the fixed values "" and "0", the same as
        // in a placeholder, so only the dates, interval data, id, user name and entries differ
        // between logs.
        jsonObject.put(kcomments, "");
        jsonObject.put(kintervalOrder, measurementLog.getTimeInterval().getOrder());
        jsonObject.put(ktimeIntervalKey, measurementLog.getTimeInterval().getKey());
        jsonObject.put(kmlUserKey, "0");
        jsonObject.put(kmeasurementLogKey(currentVersion), measurementLog.getId());

        // A log that exists is always reported as enabled, whatever the day's interval mask says.
        jsonObject.put(kintervalIsEnabled, true);

        if (measurementLog.getLastUpdatedDate() == null) {
            ZYLog.log("%s: getLastUpdatedDate() returned null for measurementLog", TAG);
            jsonObject.put(kmlUpdatedDate, null);
        } else {
            jsonObject.put(kmlUpdatedDate, DateHelper.dateToISO8601String(measurementLog.getLastUpdatedDate()));
        }
        jsonObject.put(kmlUserName, measurementLog.getUsername());

        JSONArray measurementsArr = new JSONArray();
        // Entries are exported in the order the log stores them, each with its own sessions and
        // actions.
        for (MeasurementLogEntry cml : measurementLog.getMeasurementLogEntries()) {
            measurementsArr.put(exportMeasurementLogEntry(cml));
        }
        jsonObject.put(kmeasurementLogEntries, measurementsArr);

        return jsonObject;
    }

    /**
     * Placeholder for an interval that has no log. It carries the same fields as
     * exportMeasurementLog, but the id, dates and user name are empty strings rather than absent
     * and the entry list is empty, so only the interval data and the enabled flag carry
     * information. importMeasurementLog returns null for such an object because of its empty key.
     */
    private static JSONObject exportEmptyMeasurementLog(TimeInterval ti,
                                                       boolean isIntervalEnabled)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(kstartedDate, "");
        jsonObject.put(kintervalTitle, ti.getTitle());
        jsonObject.put(kintervalRangeTitle, ti.getTimeAlias());
        jsonObject.put(kcomments, "");
        jsonObject.put(kintervalOrder, ti.getOrder());
        jsonObject.put(ktimeIntervalKey, ti.getKey());
        jsonObject.put(kmlUserKey, "0");
        jsonObject.put(kmeasurementLogKey(currentVersion), "");
        jsonObject.put(kintervalIsEnabled, isIntervalEnabled);
        jsonObject.put(kmlUpdatedDate, "");
        jsonObject.put(kmlUserName, "");
        jsonObject.put(kmeasurementLogEntries, new JSONArray());
        return jsonObject;
    }

    /**
     * Serializes one entry with its sessions. The workflow type comes from the entry's program,
     * which has to be set because it is dereferenced directly; importMeasurementLogEntry uses this
     * type to find the program again for version 4 and later.
     */
    private static JSONObject exportMeasurementLogEntry(MeasurementLogEntry measurementLogEntry)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(kworkflowType, measurementLogEntry.getMeasurementProgram().getType());
        jsonObject.put(kcambroID(currentVersion), measurementLogEntry.getContainerKey());
        jsonObject.put(kcambroName(currentVersion), measurementLogEntry.getContainerName());
        jsonObject.put(kitemKey, measurementLogEntry.getItemKey());
        jsonObject.put(kitemName, measurementLogEntry.getItemName());
        jsonObject.put(kitemImageName, measurementLogEntry.getItemImageName());
        if (measurementLogEntry.getLastUpdatedDate() == null) {
            ZYLog.log("%s: getLastUpdatedDate() returned null for measurementLogEntry", TAG);
            jsonObject.put(kmleUpdatedDate, null);
        } else {
        jsonObject.put(kmleUpdatedDate, DateHelper.dateToISO8601String(measurementLogEntry.getLastUpdatedDate()));
        }

        JSONArray sessionsArr = new JSONArray();
        // i counts every session in sorted order, including those left out for having no actions,
        // so exported indexes can have gaps. Example: newest-first sessions S1 with two actions,
        // S2 with none and S3 with one are exported as two objects with indexes 1 and 3.
        int i = 1;
        // The kdate constant doubles here as the Realm field name to sort on; sorting descending
        // makes index 1 the newest session.
        RealmResults<MeasurementSession> sessions = measurementLogEntry.getMeasurementSessions().sort(kdate,
                Sort.DESCENDING);
        for (MeasurementSession session : sessions) {
            // Sessions with no actions are not exported at all, though they still use up an index.
            if (session.getActions().size() > 0) {
                sessionsArr.put(exportSession(session, i, measurementLogEntry.getMeasurementProgram()));
            }
            ++i;
        }
        jsonObject.put(ksessions, sessionsArr);

        jsonObject.put(kingKey, measurementLogEntry.getIngKey());

        jsonObject.put(kmleKey(currentVersion), measurementLogEntry.getId());
        jsonObject.put(kitemCategory, measurementLogEntry.getItemCategory());

        return jsonObject;
    }

    /**
     * Derives the session's workflow state through the extension helpers (the next node, whether
     * an action was initially required, whether the last action needs a follow-up) and writes it
     * next to the session's actions. The program argument is handed on to exportAction for each
     * action.
     */
    private static JSONObject exportSession(MeasurementSession session,
                                            int index,
                                            MeasurementProgram program) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        ActionNode nextActionNode = MeasurementSessionExtentionKt.getNextActionNode(session);
        String nextActionNodeKey = nextActionNode != null ? nextActionNode.getKey() : null;
        boolean requiresAction = MeasurementSessionExtentionKt.isInitiallyRequiredAction(session);
        Action lastAction = session.getLastAction();
        boolean lastRequiresAction =
                lastAction != null ? ActionExtentionKt.requiresNextAction(lastAction) : false;

        jsonObject.put(ksessionKey(currentVersion), session.getId());
        jsonObject.put(kindex, index);
        // The next node key is left out entirely when there is no next node, rather than written
        // as null.
        if (nextActionNodeKey != null) {
            jsonObject.put(knextActionNodeKey, nextActionNodeKey);
        }
        jsonObject.put(krequiresAction, requiresAction);
        jsonObject.put(klastRequiresAction, lastRequiresAction);
        // The cooked amount is optional; importMeasurementSession reads it back with a null
        // fallback, so an absent field survives the round trip as null.
        if (session.getCookedAmount() != null) {
            jsonObject.put(kcookedamount, session.getCookedAmount());
        }

        if (session.getLastUpdatedDate() == null) {
            ZYLog.log("%s: getUpdatedDate() returned null for measurementSession", TAG);
            jsonObject.put(ksUpdatedDate, null);
        } else {
            jsonObject.put(ksUpdatedDate, DateHelper.dateToISO8601String(session.getLastUpdatedDate()));
        }

        JSONArray actionsArr = new JSONArray();
        // Actions are exported in the session's list order, which is the order importAction
        // appends them on import.
        for (Action action : session.getActions()) {
            actionsArr.put(exportAction(action, program));
        }
        jsonObject.put(kactions, actionsArr);

        return jsonObject;
    }

    /**
     * Writes one action with metadata from its node and report config plus a single typed value
     * chosen by the node's result variable. Example: a TEMPERATURE node writes the float value
     * under "value", an EXPIRATION_DATE node writes an ISO 8601 string there, and a NONE node
     * writes no "value" key at all.
     */
    private static JSONObject exportAction(Action action,
                                           MeasurementProgram program)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(kactionId, action.getId());
        jsonObject.put(kactionDate, DateHelper.dateToISO8601String(action.getDate()));
        jsonObject.put(kactionUserName, action.getUserName());
        jsonObject.put(kactionPictureURL, action.getPictureUrl());
        // The report title comes from the node's action type, and the section, subsection and
        // variable from the node itself, so the node and its report config must be set.
        jsonObject.put(kactionReportTitle, action.getActionNode().getActionType().getTitle());
        jsonObject.put(kactionMeasurementMethod, action.getMethodString());
        jsonObject.put(kactionRemotePictureURL, action.getRemotePictureUrl());
        jsonObject.put(kactionUserKey, action.getUserKey());
        jsonObject.put(kactionNodeKey, action.getActionNode().getKey());

        jsonObject.put(kactionReportSection, action.getActionNode().getReportConfig().getReportSection());
        jsonObject.put(kactionReportSubsection, action.getActionNode().getReportConfig().getReportSubsection());
        jsonObject.put(kactionVariable, action.getActionNode().getResultVariable());

        jsonObject.put(kactionAutoRecognized, action.getAutoRecognized());

        jsonObject.put(kactionInRange, action.isInRange());
        jsonObject.put(kactionOrder, action.getOrder());
        jsonObject.put(kactionNotMeasured, action.getNotMeasured());

        // This switch has to agree with the one in importAction, which reads "value" as a double,
        // an ISO 8601 string or a boolean for the same variables.
        switch (action.getActionNode().getResultVariable()) {
            case TEMPERATURE:
            case SANITIZER:
                jsonObject.put(kactionValue, action.getFloatValue());
                break;
            case EXPIRATION_DATE:
                jsonObject.put(kactionValue, DateHelper.dateToISO8601String(action.getDateValue()));
                break;
            case BINARY:
                jsonObject.put(kactionValue, action.getBoolValue());
                break;
            case NONE:
            default:
                // Do nothing.
                break;
        }
        return jsonObject;
    }

    /**
     * Serializes a measurement in the shape read by importMeasurement for versions below 4. The
     * value field depends on the program's main variable: temperature and sanitizer both go under
     * "temperature", expiration dates use the UTC formatter, BINARY and NONE write no value, and
     * any other variable raises NotImplementedException.
     */
    private static JSONObject exportMeasurement(Measurement measurement,
                                                MeasurementProgram program)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();
        switch (program.getMainMeasurementVariable()) {
            case TEMPERATURE:
            case SANITIZER:
                jsonObject.put(ktemperature, measurement.getTemperature());
                break;
            case EXPIRATION_DATE:
                jsonObject.put(kexpirationDate, DateHelper.iso8601UTCStringFromDate(measurement.getExpirationDate()));
                break;
            case BINARY:
            case NONE:
                // No value is exported for these variables.
                break;
            default:
                throw new NotImplementedException("measurementProgram with unsupported variable type");
        }
        // A null date is logged and put as null, which org.json turns into an absent "date" key.
        if (measurement.getDate() == null) {
            ZYLog.log("%s: getDate() returned null for measurement", TAG);
            jsonObject.put(kdate, null);
        } else {
            jsonObject.put(kdate, DateHelper.dateToISO8601String(measurement.getDate()));
        }
        // The local picture URL is always sent empty; only the remote URL below carries a picture
        // reference.
        jsonObject.put(kpictureURL, "");
        jsonObject.put(kcomment, measurement.getComment());

        JSONArray actionsArr = new JSONArray();
        // Each concrete action is exported with exportConcreteAction, which reaches back through
        // the action to this measurement's session.
        for (ConcreteAction ca : measurement.getConcreteActions()) {
            JSONObject action = exportConcreteAction(ca);
            actionsArr.put(action);
        }
        jsonObject.put(kactions, actionsArr);

        jsonObject.put(kmeasurementMethod, measurement.getMeasurementMethod());
        jsonObject.put(kautoRecognized, measurement.getAutoRecognized());
        jsonObject.put(kmUserKey, "");
        jsonObject.put(kinRange, measurement.isInRange());
        jsonObject.put(kremotePictureURL, measurement.getRemotePictureURL());
        jsonObject.put(kmeasurementKey, measurement.getId());
        jsonObject.put(kmUserName, measurement.getUsername());
        jsonObject.put(kdeviceMACAddress, "MAC");
        return jsonObject;
    }

    /**
     * Serializes one concrete action. The session type key is read through the action's
     * measurement and that measurement's session, so all three links must be set. Colons are
     * stripped from the action title; for example a title "Reheat:" is sent as "Reheat".
     */
    private static JSONObject exportConcreteAction(ConcreteAction concreteAction)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(kadate, DateHelper.dateToISO8601String(concreteAction.getDate()));
        jsonObject.put(karemotePictureURL, concreteAction.getRemotePictureURL());
        jsonObject.put(kapictureURL, concreteAction.getPictureURL());
        jsonObject.put(kconcreteActionOrder, concreteAction.getActionSessionType().getOrder());
        jsonObject.put(ksessionTypeKey, concreteAction.getMeasurement().getMeasurementSession()
                .getSessionType().getKey());
        jsonObject.put(kactionTitle, concreteAction.getActionSessionType()
                .getActionType().getTitle().replaceAll(":", ""));
        jsonObject.put(kakey, concreteAction.getId());
        return jsonObject;
    }
    
    /**
     * Refreshes a stored day log from server JSON. Only a day log that already exists locally and
     * is flagged remote is changed; for an unknown day the result is null and for a local day the
     * found log is returned unchanged. A JSONException while reading the day key or version is
     * printed and null is returned, while one inside the transaction body is rethrown as
     * RuntimeException and leaves this method.
     */
    public static DayLog importDayLog(final JSONObject jsonObject) {
         
        final RealmService realmService = RealmService.getInstance();
        DayLog existingDayLog = null;
        try {
            String dayKey = jsonObject.getString(kdayKey);

            // Export writes the version as a string; getInt still accepts it because org.json
            // converts numeric strings.
            int stabilityVersion = jsonObject.getInt(kjsonVersion);

            existingDayLog = realmService.findNoCopy("id", dayKey, DayLog.class);
            if (existingDayLog != null && existingDayLog.isRemote()) {
                final DayLog dayLog = existingDayLog;
                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        try {
                            // Tracking is paused for the whole rebuild and switched back on only
                            // after all logs and entries are imported and the fetched date is
                            // recorded.
                            dayLog.setDoNotTrackUpdates(true);
                            dayLog.setTimeIntervalsMask(jsonObject.getInt(kenabledTimeIntervalsMask));
                            HashMap<String, Object> predicates = new HashMap<>();
                            // The schedule is matched by key and by the day's store, so a schedule
                            // with the same key in another store is not picked. It is set before
                            // any log is imported because importMeasurementLog resolves intervals
                            // through it.
                            predicates.put("key", jsonObject.getString(ktimeScheduleKey));
                            predicates.put("store.id", dayLog.getStore().getId());
                            TimeSchedule timeSchedule = realmService.findNoCopy(predicates, TimeSchedule.class);
                            dayLog.setTimeSchedule(timeSchedule);

                            // The day's current logs and daily entries are handed to deleteList
                            // before the JSON is read. Every import step below keeps any object
                            // whose id it still finds, so an object left in Realm under a JSON id
                            // would be returned as it is instead of being rebuilt.
                            RealmService.getInstance().deleteList(dayLog.getMeasurementLogs());
                            RealmService.getInstance().deleteList(dayLog.getDailyMeasurementLogEntries());
                            // Import daily measurementLogEntries (not attached to a measurementLog):
                            JSONArray mleArr = jsonObject.getJSONArray(kdailyMeasurementLogEntries);
                            // Each daily entry is imported with a null log, which makes
                            // importMeasurementLogEntry attach it to the day directly.
                            for (int i = 0; i < mleArr.length(); ++i) {
                                JSONObject measurementLogEntry = mleArr.getJSONObject(i);
                                importMeasurementLogEntry(stabilityVersion, dayLog, null, measurementLogEntry);
                            }
                            // Import measurementLogs:
                            JSONArray measurementLogArr = jsonObject.getJSONArray(kmeasurementLogs);
                            // Placeholder intervals in this array have an empty key and produce
                            // nothing; only intervals with a real log key create a MeasurementLog.
                            for (int i = 0; i < measurementLogArr.length(); ++i) {
                                JSONObject measurementLog = measurementLogArr.getJSONObject(i);
                                importMeasurementLog(stabilityVersion, dayLog, measurementLog);
                            }
                            // Copies the remote last-updated date into the fetched date only after
                            // the whole rebuild has run without an exception.
                            dayLog.setFetchedRemoteLastUpdatedDate(dayLog.getRemoteLastUpdatedDate());
                            dayLog.setDoNotTrackUpdates(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            throw new RuntimeException();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return existingDayLog;
    }


    /**
     * Creates one interval log and its entries from JSON. A placeholder written by
     * exportEmptyMeasurementLog has an empty key and yields null, so nothing is created for it. A
     * log whose id is already stored is returned untouched, with none of its entries imported and
     * without being added to the day again.
     */
    private static MeasurementLog importMeasurementLog(int stableVersion,
                                                       DayLog dayLog,
                                                       JSONObject measurementLog)
            throws JSONException {
        RealmService realmService = RealmService.getInstance();
        // getString throws JSONException when the field is missing, so every log object must carry
        // the id field named for its version, even if empty.
        String measurementLogKey = measurementLog.getString(kmeasurementLogKey(stableVersion));
        if (measurementLogKey == null || measurementLogKey.equals("")) {
            return null;
        }
        MeasurementLog existingMeasurementLog = realmService.findNoCopy("id", measurementLogKey,
                MeasurementLog.class);

        if (existingMeasurementLog == null) {
            existingMeasurementLog = realmService.createObject(MeasurementLog.class, measurementLogKey);

            existingMeasurementLog.setDoNotTrackUpdates(true);
            existingMeasurementLog.setCreatedDate(DateHelper
                    .dateFromISO8601String(measurementLog.getString(kstartedDate)));
            HashMap<String, Object> predicates = new HashMap<>();
            // The interval is resolved within the day's current schedule by its uuid and the
            // interval key, which relies on importDayLog having set the schedule beforehand.
            predicates.put("timeScheduleUuid", dayLog.getTimeSchedule().getUuid());
            predicates.put("key", measurementLog.getString(ktimeIntervalKey));
            TimeInterval timeInterval = realmService.findNoCopy(predicates, TimeInterval.class);
            existingMeasurementLog.setTimeInterval(timeInterval);
            existingMeasurementLog.setUsername(measurementLog.getString(kmlUserName));
            existingMeasurementLog.setLastUpdatedDate(DateHelper
                    .dateFromISO8601String(measurementLog.getString(kmlUpdatedDate)));
            existingMeasurementLog.setUsername(measurementLog.getString(kmlUserName));

            JSONArray mleArr = measurementLog.getJSONArray(kmeasurementLogEntries);
            // Entries are imported with this log, so each is linked to the log rather than to the
            // day.
            for (int j = 0; j < mleArr.length(); ++j) {
                JSONObject mleJsonObject = mleArr.getJSONObject(j);
                importMeasurementLogEntry(stableVersion, dayLog,
                        existingMeasurementLog, mleJsonObject);
            }
            // The log is added to the day only after all of its entries have been imported.
            dayLog.addMeasurementLog(existingMeasurementLog);
            existingMeasurementLog.setDoNotTrackUpdates(false);
        }
        return existingMeasurementLog;
    }

    /**
     * Creates one entry with its program link, item fields and sessions. A null measurementLog
     * marks a daily entry, which is attached to the day itself. An entry whose id is already
     * stored is returned unchanged, without touching its sessions or links.
     */
    private static MeasurementLogEntry importMeasurementLogEntry(int stableVersion,
                                                                 DayLog dayLog,
                                                                 MeasurementLog measurementLog,
                                                                 JSONObject measurementLogEntryObject)
            throws JSONException {
        RealmService realmService = RealmService.getInstance();
        Realm realm = RealmService.getmRealm();
        MeasurementProgramDAO programDAO = new MeasurementProgramDAO(realm);
        // A missing field throws here; only a present but empty key is handled below.
        String mleKey = measurementLogEntryObject.getString(kmleKey(stableVersion));
        // A generated UUID matches no stored entry, so an entry without a key is created anew on
        // every import.
        if (mleKey.isEmpty()) {
            // Entries without a key get a generated one.
            mleKey = UUID.randomUUID().toString();
        }
        MeasurementLogEntry existingMeasurementLogEntry = realmService.findNoCopy("id", mleKey,
                MeasurementLogEntry.class);
        if (existingMeasurementLogEntry == null) {
            existingMeasurementLogEntry = realmService.createObject(MeasurementLogEntry.class, mleKey);
            existingMeasurementLogEntry.setDoNotTrackUpdates(true);

            MeasurementProgram measurementProgram;
            // Versions below 4 name the program by key, later ones by workflow type, which is what
            // exportMeasurementLogEntry writes; both lookups are limited to the day's store.
            if (stableVersion < 4) {
                measurementProgram = programDAO.getProgramByKey(
                        measurementLogEntryObject.getString(kmeasurementProgramKey),
                        dayLog.getStore().getId());
            } else {
                measurementProgram = programDAO.getProgramByType(
                        measurementLogEntryObject.getString(kworkflowType),
                        dayLog.getStore().getId());
            }
            existingMeasurementLogEntry.setMeasurementProgram(measurementProgram);

            // The container fields are read under the names of the JSON's own version through the
            // key helpers.
            existingMeasurementLogEntry.setContainerKey(measurementLogEntryObject.getString(kcambroID(stableVersion)));
            existingMeasurementLogEntry.setContainerName(measurementLogEntryObject.getString(kcambroName(stableVersion)));
            existingMeasurementLogEntry.setItemKey(measurementLogEntryObject.getString(kitemKey));
            existingMeasurementLogEntry.setItemName(measurementLogEntryObject.getString(kitemName));
            existingMeasurementLogEntry.setItemImageName(measurementLogEntryObject.getString(kitemImageName));
            existingMeasurementLogEntry.setLastUpdatedDate(DateHelper
                    .dateFromISO8601String(measurementLogEntryObject.getString(kmleUpdatedDate)));

            JSONArray sessionsObject = measurementLogEntryObject.getJSONArray(ksessions);
            for (int j = 0; j < sessionsObject.length(); ++j) {
                // Sessions receive the program found above, which importMeasurementSession uses to
                // find legacy session types.
                importMeasurementSession(stableVersion,
                        existingMeasurementLogEntry,
                        sessionsObject.getJSONObject(j),
                        measurementProgram);
            }
            // ingKey is the only optional field here; every other field read with getString throws
            // JSONException when missing, which aborts the whole transaction body in importDayLog.
            if (measurementLogEntryObject.has(kingKey)) {
                existingMeasurementLogEntry.setIngKey(measurementLogEntryObject.getString(kingKey));
            } else {
                ZYLog.log("%s: measurementLogEntry does not have ingKey", TAG);
            }
            existingMeasurementLogEntry.setItemCategory(measurementLogEntryObject.getString(kitemCategory));
            // The entry is linked either to its interval log or, for a daily entry, to the day,
            // never to both.
            if (measurementLog != null) {
                existingMeasurementLogEntry.setMeasurementLog(measurementLog);
            } else {
                existingMeasurementLogEntry.setDayLog(dayLog, true);
            }
            existingMeasurementLogEntry.setDoNotTrackUpdates(false);
        }
        return existingMeasurementLogEntry;
    }

	/**
	 * Creates a session and fills it in the format of its version: below 4 from measurements with
	 * concrete actions, from version 4 on from actions. The oldWorkFlow flag records which of the
	 * two formats the session was built from. A session whose id is already stored is returned
	 * unchanged.
	 */
	private static MeasurementSession importMeasurementSession(int stableVersion,
                                                               MeasurementLogEntry measurementLogEntry,
                                                               JSONObject session,
                                                               MeasurementProgram measurementProgram)
            throws JSONException {
	    RealmService realmService = RealmService.getInstance();
        String sessionKey = session.getString(ksessionKey(stableVersion));
        MeasurementSession existingSession = realmService.findNoCopy("id", sessionKey,
                MeasurementSession.class);
        if (existingSession == null) {
            existingSession = realmService.createObject(MeasurementSession.class, sessionKey);
            existingSession.setOldWorkFlow(stableVersion < 4);
            // importAction reads the program through session.getMeasurementLogEntry(), so this
            // link has to be set before the actions below are imported.
            existingSession.setMeasurementLogEntry(measurementLogEntry);

            existingSession.setDoNotTrackUpdates(true);

            existingSession.setLastUpdatedDate(DateHelper
                    .dateFromISO8601String(session.getString(ksUpdatedDate)));
            existingSession.setCookedAmount(session.optString(kcookedamount, null));

            SessionType sessionType = null;
            // The legacy session type is searched only among the program's legacy types; when the
            // field is absent sessionType stays null and is passed on to the measurements as null.
            if (session.has(ksessionTypeKey)) {
                sessionType = measurementProgram.getLegacySessionTypes().where()
                        .equalTo("key", session.getString(ksessionTypeKey))
                        .findFirst();
                existingSession.setSessionType(sessionType);
            }
            if (stableVersion < 4) {
                JSONArray measurementsArray = session.getJSONArray(kmeasurements);
                for (int k = 0; k < measurementsArray.length(); ++k) {
                    JSONObject measurement = measurementsArray.getJSONObject(k);
                    importMeasurement(stableVersion, existingSession, measurement, sessionType);
                }
                // The stored last action index is the JSON's actionsCurrentIndex minus 2; for
                // example a value of 5 is stored as 3.
                existingSession.setLastActionIndex(session.getInt(kactionsCurrentIndex) - 2);
            } else {
                // From version 4 on the session's content is its action list, and importAction
                // appends to that list in JSON order.
                JSONArray actionsArray = session.getJSONArray(kactions);
                for (int k = 0; k < actionsArray.length(); ++k) {
                    JSONObject action = actionsArray.getJSONObject(k);
                    importAction(stableVersion, existingSession, action);
                }
            }
            existingSession.setDoNotTrackUpdates(false);
        }
        return existingSession;
    }

    /**
     * Creates one action under a session from JSON. The literal field names match the constants
     * exportAction writes with, so key, node, value, date, user fields, method, order and the
     * not-measured flag come back as they were exported. An action whose id is already stored is
     * returned unchanged and is not appended to the session again.
     */
    private static Action importAction(int stableVersion,
                                       MeasurementSession session,
                                       JSONObject action) throws JSONException {
        // A missing key falls back to an empty string for the lookup. The JSON key becomes the id
        // of the new Action; an action without a key gets a generated id.
        String actionKey = action.optString("key", "");
        Action existingAction = RealmService.getInstance().findNoCopy("id", actionKey, Action.class);
        if (existingAction == null) {
            existingAction = actionKey.isEmpty() ? RealmService.getInstance().createObject(Action.class) : RealmService.getInstance().createObject(Action.class, actionKey);

            String actionNodeKey = action.getString("actionNodeKey");
            // The node is matched by key within the entry's program. It must exist there, because
            // the switch below reads its result variable.
            ActionNode actionNode = RealmService.getmRealm().where(ActionNode.class)
                    .equalTo("workflow.uuid",
                            session.getMeasurementLogEntry().getMeasurementProgram().getUuid())
                    .equalTo("key", actionNodeKey)
                    .findFirst();
            existingAction.setActionNode(actionNode);
            // Example: for a TEMPERATURE node a JSON value of 4.5 is read as a double and stored
            // as 4.5f; an EXPIRATION_DATE node parses the value as an ISO 8601 string, and NONE
            // reads no value at all.
            switch (actionNode.getResultVariable()) {
                case TEMPERATURE:
                case SANITIZER:
                    existingAction.setFloatValue((float) action.getDouble("value"));
                    break;
                case EXPIRATION_DATE:
                    existingAction.setDateValue(DateHelper.dateFromISO8601String(action.getString("value")));
                    break;
                case BINARY:
                    existingAction.setBoolValue(action.getBoolean("value"));
                    break;
                case NONE:
                default:
                    break;
            }

            // date and order are required and throw JSONException when missing; the other fields
            // fall back to defaults such as "NONE" for the method and "N/A" for autoRecognized.
            existingAction.setDate(DateHelper.dateFromISO8601String(action.getString("date")));
            existingAction.setUserName(action.optString("userName", ""));
            // The local picture URL is cleared on import; only the remote URL is taken from the
            // JSON.
            existingAction.setPictureUrl("");
            existingAction.setMethodString(action.optString("measurementMethod", "NONE"));
            existingAction.setRemotePictureUrl(action.optString("remotePictureURL", ""));
            existingAction.setUserKey(action.optString("userKey", ""));
            existingAction.setAutoRecognized(action.optString("autoRecognized", "N/A"));
            existingAction.setOrder(action.getInt("order"));

            // The action is appended to the session's list and also linked back to the session, so
            // both sides of the relation are set.
            session.getActions().add(existingAction);
            existingAction.setMeasurementSession(session);

            existingAction.setNotMeasured(action.optBoolean("actionNotMeasured", false));
        }
        return existingAction;
    }


    /**
     * Creates a legacy measurement with its concrete actions. Temperature is read as a string and
     * parsed with Float.valueOf, so a non-numeric value throws NumberFormatException rather than
     * JSONException. An existing measurement with the same id is returned unchanged.
     */
    private static Measurement importMeasurement(int stableVersion,
                                                 MeasurementSession measurementSession,
                                                 JSONObject measurement,
                                                 SessionType sessionType) throws JSONException {
        RealmService realmService = RealmService.getInstance();
        String measurementKey = measurement.getString(kmeasurementKey);
        Measurement existingMeasurement = realmService.findNoCopy("id",
                measurementKey,
                Measurement.class);
        if (existingMeasurement == null) {
            existingMeasurement = realmService.createObject(Measurement.class, measurementKey);
            existingMeasurement.setDoNotTrackUpdates(true);

            // Temperature and expiration date are each optional; whichever the JSON carries is
            // set, matching exportMeasurement, which writes at most one of them.
            if (measurement.has(ktemperature)) {
                existingMeasurement.setTemperature(Float.valueOf(measurement.getString(ktemperature)));
            }

            if (measurement.has(kexpirationDate)) {
                existingMeasurement.setExpirationDate(DateHelper
                        .dateFromISO8601String(measurement.getString(kexpirationDate)));
            }

            existingMeasurement.setDate(DateHelper.dateFromISO8601String(measurement
                    .getString(kdate)));
            existingMeasurement.setPictureURL("");

            existingMeasurement.setComment(measurement.getString(kcomment));

            JSONArray actionsArray = measurement.getJSONArray(kactions);
            for (int i = 0; i < actionsArray.length(); ++i) {
                JSONObject actionJsonObject = actionsArray.getJSONObject(i);
                // setMeasurement is applied to whatever importConcreteAction returns, so a
                // concrete action that already existed is also pointed at this measurement.
                ConcreteAction action = importConcreteAction(stableVersion, actionJsonObject, sessionType);
                action.setMeasurement(existingMeasurement);
            }

            // Method and auto-recognition values are converted from their strings through the
            // Constants helpers.
            existingMeasurement.setMeasurementMethod(Constants.MeasurementMethod.fromString(measurement
                    .getString(kmeasurementMethod)));

            existingMeasurement.setAutoRecognized(Constants.MeasurementAutoRecognized.fromString(measurement
                    .getString(kautoRecognized)));

            existingMeasurement.setInRange(measurement.getBoolean(kinRange));
            existingMeasurement.setRemotePictureURL(measurement.getString(kremotePictureURL));
            existingMeasurement.setUsername(measurement.getString(kmUserName));
            existingMeasurement.setDeviceMACAddress(measurement.getString(kdeviceMACAddress));
            existingMeasurement.setMeasurementSession(measurementSession);
            existingMeasurement.setDoNotTrackUpdates(false);
        }
        return existingMeasurement;
    }

    /**
     * Creates one concrete action from JSON. Its session type is looked up by key across the whole
     * Realm rather than within a program, and its action session type is the action type of that
     * session type whose order equals the JSON's actionOrder; for example actionOrder 2 selects
     * the action type with order 2. An existing concrete action with the same id is returned as it
     * is.
     */
    private static ConcreteAction importConcreteAction(int stableVersion,
                                                       JSONObject concreteActionJsonObject,
                                                       SessionType sessionType) throws JSONException {
        RealmService realmService = RealmService.getInstance();
        String caKey = concreteActionJsonObject.getString(kakey);
        ConcreteAction existingConcreteAction = realmService.findNoCopy("id", caKey,
                ConcreteAction.class);
        if (existingConcreteAction == null) {
            existingConcreteAction = realmService.createObject(ConcreteAction.class, caKey);
            existingConcreteAction.setDate(DateHelper
                    .dateFromISO8601String(concreteActionJsonObject.getString(kadate)));

            String sessionTypeKey = concreteActionJsonObject.getString(ksessionTypeKey);
            // The session type must exist, because its action types are read immediately after.
            SessionType actionSessionType = RealmService.getmRealm()
                    .where(SessionType.class)
                    .equalTo("key", sessionTypeKey)
                    .findFirst();

            // The action type of the session is matched by its order:
            existingConcreteAction.setActionSessionType(actionSessionType.getActionTypes().where()
                    .equalTo("order", concreteActionJsonObject.getInt(kconcreteActionOrder))
                    .findFirst());

            existingConcreteAction.setRemotePictureURL(concreteActionJsonObject
                    .getString(karemotePictureURL));
            // As with measurements and actions, only the remote picture URL is imported and the
            // local one is cleared.
            existingConcreteAction.setPictureURL("");
        }
        return existingConcreteAction;
    }
}
