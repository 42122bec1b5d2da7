/*
 * Holds four counters for one day log. It points to the day log by its id string rather than by a
 * Realm reference, so finding the day log means querying by that id. The class does no counting
 * itself and only carries the values set on it.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The statistics of a day log's daily measurements, as sent in its header.
 */
public class DailyMeasureStatistics extends RealmObject {

    /**
     * Each new instance gets a random UUID as its primary key, so separately created objects never
     * collide unless setId gives them the same value.
     */
    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    /**
     * A plain string, not a link, so deleting the day log leaves this value pointing at nothing.
     */
    private String dayLogId;
    private int totalMeasurements;
    private int inRangeMeasurements;
    private int requiredTasks;
    private int completedTasks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDayLogId() {
        return dayLogId;
    }

    public void setDayLogId(String dayLogId) {
        this.dayLogId = dayLogId;
    }

    public int getTotalMeasurements() {
        return totalMeasurements;
    }

    public void setTotalMeasurements(int totalMeasurements) {
        this.totalMeasurements = totalMeasurements;
    }

    public int getInRangeMeasurements() {
        return inRangeMeasurements;
    }

    public void setInRangeMeasurements(int inRangeMeasurements) {
        this.inRangeMeasurements = inRangeMeasurements;
    }

    public int getRequiredTasks() {
        return requiredTasks;
    }

    public void setRequiredTasks(int requiredTasks) {
        this.requiredTasks = requiredTasks;
    }

    public int getCompletedTasks() {
        return completedTasks;
    }

    public void setCompletedTasks(int completedTasks) {
        this.completedTasks = completedTasks;
    }
}
