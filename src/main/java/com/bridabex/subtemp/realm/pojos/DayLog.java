/*
 * Holds one store day's record in Realm: the day and its string form, the store and time schedule,
 * the measurement logs per interval, the daily entries, and the local and remote dates used for
 * sync. MeasurementLog and MeasurementLogEntry call updateTimestamp after their own stamps, so a
 * change to a child moves lastUpdatedDate here too unless doNotTrackUpdates is set. isSynced
 * compares that date with lastUploadedDate, and isFetched compares the two remote dates. Both are
 * pure reads of fields set elsewhere.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;
import java.util.List;

/**
 * The log of one day of a store: its measurement logs per time interval, the daily entries and its sync state.
 */
public class DayLog extends RealmObject {

    @PrimaryKey
    private String id;
    private Date day;
    private String dayString;
    private Store store;
    private TimeSchedule timeSchedule;
    private int timeIntervalsMask;
    private int jsonVersion;
    private DayLogNote dayLogNote;
    /**
     * Starts as an empty list so addMeasurementLog can append without a null check; if
     * setMeasurementLogs replaces it with null, the next add throws NullPointerException.
     */
    private RealmList<MeasurementLog> measurementLogs = new RealmList<>();
    private RealmList<MeasurementLogEntry> dailyMeasurementLogEntries = new RealmList<>();
    /**
     * Set by updateTimestamp or setLastUpdatedDate; isSynced treats null as never changed.
     */
    private Date lastUpdatedDate;
    private Date lastUploadedDate;
    private boolean remote;
    private String remoteFilePath;
    private String remoteFileHeaderJson;
    private Date remoteLastUpdatedDate;
    private Date fetchedRemoteLastUpdatedDate;
    private Date myRemoteLastUploadedDate;
    private Date forceDateToRemove;
    private boolean cachedMeasurementsCount;
    /**
     * When true, updateTimestamp leaves lastUpdatedDate untouched, which also blocks the stamps
     * that child logs and entries pass up to this day log.
     */
    private boolean doNotTrackUpdates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    public String getDayString() {
        return dayString;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public TimeSchedule getTimeSchedule() {
        return timeSchedule;
    }

    public void setTimeSchedule(TimeSchedule timeSchedule) {
        this.timeSchedule = timeSchedule;
    }

    public int getTimeIntervalsMask() {
        return timeIntervalsMask;
    }

    public void setTimeIntervalsMask(int timeIntervalsMask) {
        this.timeIntervalsMask = timeIntervalsMask;
    }

    public int getJsonVersion() {
        return jsonVersion;
    }

    public void setJsonVersion(int jsonVersion) {
        this.jsonVersion = jsonVersion;
    }

    public RealmList<MeasurementLog> getMeasurementLogs() {
        return measurementLogs;
    }

    public void setMeasurementLogs(RealmList<MeasurementLog> measurementLogs) {
        this.measurementLogs = measurementLogs;
    }

    public RealmList<MeasurementLogEntry> getDailyMeasurementLogEntries() {
        return dailyMeasurementLogEntries;
    }

    public void setDailyMeasurementLogEntries(RealmList<MeasurementLogEntry> dailyMeasurementLogEntries) {
        this.dailyMeasurementLogEntries = dailyMeasurementLogEntries;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public Date getLastUploadedDate() {
        return lastUploadedDate;
    }

    public void setLastUploadedDate(Date lastUploadedDate) {
        this.lastUploadedDate = lastUploadedDate;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public String getRemoteFilePath() {
        return remoteFilePath;
    }

    public void setRemoteFilePath(String remoteFilePath) {
        this.remoteFilePath = remoteFilePath;
    }

    public String getRemoteFileHeaderJson() {
        return remoteFileHeaderJson;
    }

    public void setRemoteFileHeaderJson(String remoteFileHeaderJson) {
        this.remoteFileHeaderJson = remoteFileHeaderJson;
    }

    public Date getRemoteLastUpdatedDate() {
        return remoteLastUpdatedDate;
    }

    public void setRemoteLastUpdatedDate(Date remoteLastUpdatedDate) {
        this.remoteLastUpdatedDate = remoteLastUpdatedDate;
    }

    public Date getFetchedRemoteLastUpdatedDate() {
        return fetchedRemoteLastUpdatedDate;
    }

    public void setFetchedRemoteLastUpdatedDate(Date fetchedRemoteLastUpdatedDate) {
        this.fetchedRemoteLastUpdatedDate = fetchedRemoteLastUpdatedDate;
    }

    public Date getMyRemoteLastUploadedDate() {
        return myRemoteLastUploadedDate;
    }

    public void setMyRemoteLastUploadedDate(Date myRemoteLastUploadedDate) {
        this.myRemoteLastUploadedDate = myRemoteLastUploadedDate;
    }

    public Date getForceDateToRemove() {
        return forceDateToRemove;
    }

    public void setForceDateToRemove(Date forceDateToRemove) {
        this.forceDateToRemove = forceDateToRemove;
    }

    public boolean getCachedMeasurementsCount() {
        return cachedMeasurementsCount;
    }

    public void setCachedMeasurementsCount(boolean cachedMeasurementsCount) {
        this.cachedMeasurementsCount = cachedMeasurementsCount;
    }

    public boolean getDoNotTrackUpdates() {
        return doNotTrackUpdates;
    }

    public void setDoNotTrackUpdates(boolean doNotTrackUpdates) {
        this.doNotTrackUpdates = doNotTrackUpdates;
    }

    public DayLogNote getDayLogNote() {
        return dayLogNote;
    }

    public void setDayLogNote(DayLogNote dayLogNote) {
        this.dayLogNote = dayLogNote;
    }

    /**
     * The calendar day this log is for; the day parsed from a downloaded header when the log was
     * restored from one.
     */
    public Date getRealDay() {
        // Returns the same day field as getDay; no parsing happens in this method.
        return day;
    }

    /**
     * Synced once uploaded after its last change.
     */
    public boolean isSynced() {
        // Example: uploaded at 10:05 and updated at 10:00 gives true, and updated at 10:07 gives
        // false. Equal times count as synced because before returns false. A null upload date
        // gives false even for a log that was never updated.
        return lastUploadedDate != null && (lastUpdatedDate == null || !lastUploadedDate.before(lastUpdatedDate));
    }

    /**
     * A remote log is fetched once its measurements were downloaded for the remote file's current
     * version.
     */
    public boolean isFetched() {
        // Uses exact Date equality. A fetched date of 09:00 against a remote date of 09:00 counts
        // as fetched; any newer remote date, or a null fetched date, means the remote measurements
        // must be read again.
        return fetchedRemoteLastUpdatedDate != null && fetchedRemoteLastUpdatedDate.equals(remoteLastUpdatedDate);
    }

    public void addMeasurementLog(MeasurementLog measurementLog) {
        measurementLogs.add(measurementLog);
        // Appending stamps the log as changed now, so a log uploaded before this call stops
        // counting as synced.
        updateTimestamp(null);
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    /**
     * Stamps the log as changed (now, or the given date) unless doNotTrackUpdates is set.
     */
    public void updateTimestamp(Date date) {
        // The same guard appears in MeasurementLog and MeasurementLogEntry; each level checks only
        // its own flag.
        if (!doNotTrackUpdates) {
            // A null date means the current time, while an explicit date lets the caller stamp
            // with a time other than now.
            setLastUpdatedDate(date == null ? new Date() : date);
        }
    }
}
