/*
 * Holds one time interval's counters for a day log: how many items there were, how many were
 * measured, in range and measured manually, and how many tasks were required and completed. It
 * also keeps a start date, a user and an order. The day log is referenced by its id string. The
 * class only stores these values and checks no relation among the counts.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * The measurement statistics of one time interval of a day log, as sent in its header.
 */
public class TimeIntervalStatistics extends RealmObject {

    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    /**
     * The day log is matched by this id string rather than through a link to the log object.
     */
    private String dayLogId;
    private boolean daily;
    private int measureOrder;
    private Date startedDate;
    /**
     * The item counts are independent ints that start at 0. Nothing here ensures measuredItems <=
     * items or inRangeItems <= measuredItems. With 5 items, 4 measured and 3 in range, a rate of
     * 3/5 uses items as divisor, and items can be 0.
     */
    private int items;
    private int measuredItems;
    private int inRangeItems;
    private String user;
    /**
     * Required and completed tasks are also separate counts, both 0 until set.
     */
    private int requiredTasks;
    private int completedTasks;
    private int manualMeasuredItems;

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

    public boolean isDaily() {
        return daily;
    }

    public void setDaily(boolean daily) {
        this.daily = daily;
    }

    public int getMeasureOrder() {
        return measureOrder;
    }

    public void setMeasureOrder(int measureOrder) {
        this.measureOrder = measureOrder;
    }

    public Date getStartedDate() {
        return startedDate;
    }

    public void setStartedDate(Date startedDate) {
        this.startedDate = startedDate;
    }

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public int getMeasuredItems() {
        return measuredItems;
    }

    public void setMeasuredItems(int measuredItems) {
        this.measuredItems = measuredItems;
    }

    public int getInRangeItems() {
        return inRangeItems;
    }

    public void setInRangeItems(int inRangeItems) {
        this.inRangeItems = inRangeItems;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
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

    public int getManualMeasuredItems() {
        return manualMeasuredItems;
    }

    public void setManualMeasuredItems(int manualMeasuredItems) {
        this.manualMeasuredItems = manualMeasuredItems;
    }
}
