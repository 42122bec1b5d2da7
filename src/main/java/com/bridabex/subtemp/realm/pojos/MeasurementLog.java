/*
 * Holds the entries measured in one time interval and passes change stamps upward: updateTimestamp
 * stamps this log, then finds its owning DayLog and stamps that too. The owner is not stored on
 * the log. getDayLog finds it by scanning every DayLog in the shared Realm for one whose list
 * contains this log.
 */
package com.bridabex.subtemp.realm.pojos;

import com.bridabex.subtemp.realm.RealmService;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;
import java.util.List;

/**
 * The measurements of one time interval of a day log.
 */
public class MeasurementLog extends RealmObject {

    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    private Date createdDate;
    private Date lastUpdatedDate;
    private String username;
    private TimeInterval timeInterval;
    private RealmList<MeasurementLogEntry> measurementLogEntries = new RealmList<>();
    private boolean doNotTrackUpdates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public TimeInterval getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(TimeInterval timeInterval) {
        this.timeInterval = timeInterval;
    }

    public RealmList<MeasurementLogEntry> getMeasurementLogEntries() {
        return measurementLogEntries;
    }

    public void setMeasurementLogEntries(RealmList<MeasurementLogEntry> measurementLogEntries) {
        this.measurementLogEntries = measurementLogEntries;
    }

    public boolean getDoNotTrackUpdates() {
        return doNotTrackUpdates;
    }

    public void setDoNotTrackUpdates(boolean doNotTrackUpdates) {
        this.doNotTrackUpdates = doNotTrackUpdates;
    }


    /**
     * The day log whose measurement logs hold this one, or null.
     */
    public DayLog getDayLog() {
        // A linear scan over all day logs, with a contains check on each list, so the cost grows
        // with the number of stored days. The first match wins if two day logs list the same log.
        for (DayLog dayLog : RealmService.getmRealm().where(DayLog.class).findAll()) {
            if (dayLog.getMeasurementLogs().contains(this)) {
                return dayLog;
            }
        }
        return null;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    /**
     * Stamps this log and its day log unless doNotTrackUpdates is set.
     */
    public void updateTimestamp(Date date) {
        if (!doNotTrackUpdates) {
            setLastUpdatedDate(date == null ? new Date() : date);
            // Looked up after this log's own stamp; a log not yet added to any day log gets null
            // here, and only its own date changes.
            DayLog dayLog = getDayLog();
            if (dayLog != null) {
                // Passes the caller's date, not the resolved one, so a null date makes the day log
                // take its own current time, which can differ slightly from this log's.
                dayLog.updateTimestamp(date);
            }
        }
    }
}
