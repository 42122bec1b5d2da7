/*
 * Creates or updates time schedules and their time intervals from the ZY_ztSchedules array. A
 * schedule is matched by store id and key; an interval is matched by key and the schedule's uuid.
 * Each schedule's fields and intervals are written in their own RealmService transaction, so a
 * JSON or parse error inside one schedule is logged and the loop moves to the next. A JSON error
 * while reading the outer array or a schedule's key ends the whole loop. The Realm opened for
 * lookups is closed in finally.
 */
package com.bridabex.subtemp.loadconfiguration.updater;

import android.content.Context;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.realm.pojos.TimeInterval;
import com.bridabex.subtemp.realm.pojos.TimeSchedule;
import com.bridabex.subtemp.utilities.Log;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZTScheduleUpdater extends BaseUpdater {

    ZTScheduleUpdater(Log updateLog, UpdateSession session) {
        super.init(updateLog, session);
    }

    @Override
    protected void updateWithContext(Context context, UpdateContext updateContext) {
        // The base class's update step runs before this updater's own work.
        super.updateWithContext(context, updateContext);

        // This instance is used only for the schedule lookups, and the finally block closes it
        // even when a JSON error cuts the loop short.
        Realm db = Realm.getDefaultInstance();
        try {
            final Store store = updateContext.store;
            JSONObject schedules = updateContext.ztSchedulesConfig;

            // Fetch array of schedules
            JSONArray scheduleArray = schedules.getJSONArray("ZY_ztSchedules");
            for (int i = 0; i < scheduleArray.length(); i++) {
                // Declared final because the anonymous transaction body below reads it.
                final JSONObject scheduleJson = scheduleArray.getJSONObject(i);

                // Fetch schedule
                String key = scheduleJson.getString("key");
                RealmQuery<TimeSchedule> itemTimeScheduleQuery = db.where(TimeSchedule.class);
                // Matching includes the store id, so the same key under another store is a
                // separate schedule.
                itemTimeScheduleQuery.equalTo("store.id", store.getId());
                itemTimeScheduleQuery.equalTo("key", key);
                TimeSchedule s = itemTimeScheduleQuery.findFirst();

                if (s == null) {
                    ZYLog.log("Loading TimeSchedule: %s", key);
                    // A new schedule gets its key and store only inside the transaction below.
                    s = RealmService.getInstance().createObject(TimeSchedule.class);
                } else {
                    ZYLog.log("Updating TimeSchedule: %s", key);
                }
                //now it is managed object.
                final TimeSchedule scheduleRef = s;

                //update all times
                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        // Errors are caught inside each schedule's transaction body so that the
                        // outer loop keeps going with the next schedule.
                        try {

                            scheduleRef.setKey(key);
                            scheduleRef.setDefault(scheduleJson.getBoolean("default"));

                            scheduleRef.setStore(store);

                            // Time intervals
                            JSONArray intervals = scheduleJson.getJSONArray("intervals");
                            for (int j = 0; j < intervals.length(); j++) {
                                JSONObject ti = intervals.getJSONObject(j);

                                String intervalKey = ti.getString("key");
                                RealmQuery<TimeInterval> itemTimeIntervalQuery = realm.where(TimeInterval.class);
                                itemTimeIntervalQuery.equalTo("key", intervalKey);
                                // Intervals are scoped by the schedule's uuid, so the same
                                // interval key in two schedules never matches across them.
                                itemTimeIntervalQuery.equalTo("timeScheduleUuid", scheduleRef.getUuid());
                                TimeInterval timeInterval = itemTimeIntervalQuery.findFirst();

                                // Only a new interval gets the schedule uuid, the enabledByDefault
                                // value and a place in the schedule's list; an existing interval
                                // keeps its enabled state.
                                if (timeInterval == null) {
                                    ZYLog.log("Loading TimeInterval: %s into TimeSchedule: %s", intervalKey, key);
                                    timeInterval = RealmService.getInstance().createObject(TimeInterval.class);
                                    timeInterval.setTimeScheduleUuid(scheduleRef.getUuid());
                                    timeInterval.setEnabled(ti.getBoolean("enabledByDefault"));
                                    scheduleRef.getTimeIntervals().add(timeInterval);
                                } else {
                                    ZYLog.log("Updating TimeInterval: %s in TimeSchedule: %s", intervalKey, key);
                                }

                                // These fields are overwritten on new and existing intervals
                                // alike.
                                timeInterval.setKey(intervalKey);
                                timeInterval.setStartTime(ti.getString("startTime"));
                                timeInterval.setEndTime(ti.getString("endTime"));
                                timeInterval.setTimeAlias(ti.getString("timeAlias"));
                                timeInterval.setTitle(ti.getString("title"));
                                timeInterval.setFirstNotificationTime(ti.getString("firstNotificationTime"));
                                timeInterval.setOrder(ti.getInt("order"));
                            }
                        } catch (JSONException | ParseException e) {
                            //ignore. continue with next schedule.
                            com.bridabex.subtemp.utilities.Error err = new com.bridabex.subtemp.utilities.Error();
                            // The Error object is created empty; the message holds the schedule
                            // key and the cause.
                            ZYLog.error(String.format("TimeSchedule not updated: %s : %s", key, e.getMessage()), err);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }
}
