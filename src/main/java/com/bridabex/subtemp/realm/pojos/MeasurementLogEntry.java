package com.bridabex.subtemp.realm.pojos;

import com.bridabex.subtemp.realm.RealmService;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * One item (in one container) to measure in a measurement log or in a day log's daily entries.
 */
public class MeasurementLogEntry extends RealmObject {

    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    private String itemKey;
    private String itemName;
    private String itemCategory;
    private String itemImageName;
    private String ingKey;
    private String containerKey;
    private String containerName;
    private String taskMetaKey;
    private MeasurementProgram measurementProgram;
    private String measurementLogId;
    private String dayLogId;
    private Date lastUpdatedDate;
    private boolean doNotTrackUpdates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    public String getItemImageName() {
        return itemImageName;
    }

    public void setItemImageName(String itemImageName) {
        this.itemImageName = itemImageName;
    }

    public String getIngKey() {
        return ingKey;
    }

    public void setIngKey(String ingKey) {
        this.ingKey = ingKey;
    }

    public String getContainerKey() {
        return containerKey;
    }

    public void setContainerKey(String containerKey) {
        this.containerKey = containerKey;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public String getTaskMetaKey() {
        return taskMetaKey;
    }

    public void setTaskMetaKey(String taskMetaKey) {
        this.taskMetaKey = taskMetaKey;
    }

    public MeasurementProgram getMeasurementProgram() {
        return measurementProgram;
    }

    public void setMeasurementProgram(MeasurementProgram measurementProgram) {
        this.measurementProgram = measurementProgram;
    }

    public String getMeasurementLogId() {
        return measurementLogId;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public boolean getDoNotTrackUpdates() {
        return doNotTrackUpdates;
    }

    public void setDoNotTrackUpdates(boolean doNotTrackUpdates) {
        this.doNotTrackUpdates = doNotTrackUpdates;
    }


    public MeasurementLog getMeasurementLog() {
        if (measurementLogId == null)
            return null;
        return RealmService.getInstance().findNoCopy("id", measurementLogId, MeasurementLog.class);
    }

    /**
     * Links this entry to the log by id and adds it to the log's entries.
     */
    public void setMeasurementLog(MeasurementLog measurementLog) {
        MeasurementLog previous = getMeasurementLog();
        if (previous != null && !previous.getId().equals(measurementLog.getId())) {
            previous.getMeasurementLogEntries().remove(this);
        }
        this.measurementLogId = measurementLog.getId();
        if (!measurementLog.getMeasurementLogEntries().contains(this)) {
            measurementLog.getMeasurementLogEntries().add(this);
        }
        updateTimestamp(null);
    }

    /**
     * The day log of this entry: the one it was set on, or that of its measurement log.
     */
    public DayLog getDayLog() {
        if (dayLogId != null)
            return RealmService.getInstance().findNoCopy("id", dayLogId, DayLog.class);
        MeasurementLog log = getMeasurementLog();
        return log != null ? log.getDayLog() : null;
    }

    /**
     * Links this entry to the day log by id; a daily entry is also added to the day log's daily
     * entries.
     */
    public void setDayLog(DayLog dayLog, boolean daily) {
        this.dayLogId = dayLog.getId();
        if (daily && !dayLog.getDailyMeasurementLogEntries().contains(this)) {
            dayLog.getDailyMeasurementLogEntries().add(this);
        }
        updateTimestamp(null);
    }

    /**
     * The sessions run on this entry.
     */
    public RealmResults<MeasurementSession> getMeasurementSessions() {
        return RealmService.getmRealm().where(MeasurementSession.class).equalTo("measurementLogEntryId", id).findAll();
    }

    /**
     * The session changed last, or null when there is none.
     */
    public MeasurementSession getLatestMeasurementSession() {
        RealmResults<MeasurementSession> sessions = getMeasurementSessions().sort("lastUpdatedDate", Sort.DESCENDING);
        return sessions.isEmpty() ? null : sessions.first();
    }

    /**
     * The item name followed by the container name, when there is one.
     */
    public String getFullName() {
        if (containerName == null || containerName.isEmpty())
            return itemName;
        return itemName + " " + containerName;
    }

    /**
     * The category name to show: the one recorded with the entry.
     */
    public String getLocalizedCategoryName() {
        return itemCategory;
    }

    /**
     * The item name to show followed by the container name, when there is one.
     */
    public String getLocalizedFullItemName() {
        return getFullName();
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    /**
     * Stamps this entry and its measurement log (or day log) unless doNotTrackUpdates is set.
     */
    public void updateTimestamp(Date date) {
        if (!doNotTrackUpdates) {
            setLastUpdatedDate(date == null ? new Date() : date);
            MeasurementLog log = getMeasurementLog();
            if (log != null) {
                log.updateTimestamp(date);
            } else {
                DayLog dayLog = getDayLog();
                if (dayLog != null) {
                    dayLog.updateTimestamp(date);
                }
            }
        }
    }
}
