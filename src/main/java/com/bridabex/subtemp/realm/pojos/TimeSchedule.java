/*
 * Holds one store schedule as a Realm object, with a string primary key, a key, a default flag,
 * the owning store and an ordered list of time intervals. Each field is read and written through a
 * plain getter and setter.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.List;

/**
 * A store's schedule of time intervals.
 */
public class TimeSchedule extends RealmObject {

    @PrimaryKey
    private String uuid;
    private String key;
    private boolean isDefault;
    private Store store;
    /**
     * Starts as an empty list, so a new object returns a list rather than null until
     * setTimeIntervals replaces it.
     */
    private RealmList<TimeInterval> timeIntervals = new RealmList<>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Reads the isDefault field; the getter is named getDefault and pairs with setDefault.
     */
    public boolean getDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public RealmList<TimeInterval> getTimeIntervals() {
        return timeIntervals;
    }

    public void setTimeIntervals(RealmList<TimeInterval> timeIntervals) {
        this.timeIntervals = timeIntervals;
    }
}
