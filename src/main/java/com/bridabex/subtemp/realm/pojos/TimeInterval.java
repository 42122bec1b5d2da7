/*
 * Stores one time interval of a schedule: a uuid, key, title, display alias, order, enabled flag,
 * the uuid of its schedule, and start, end and first-notification times. Those three times can
 * only be set from "HH:mm:ss" strings. The strings are parsed into Dates and read back as Dates,
 * and getLocalizedTimeAlias returns the stored alias unchanged.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time interval of a schedule (morning, lunch...) in which measurements are due; its times are times of day.
 */
public class TimeInterval extends RealmObject {

    @PrimaryKey
    private String uuid;
    private String key;
    private String title;
    private String timeAlias;
    private int order;
    /**
     * Only a time of day is parsed, so these Dates fall on 1 January 1970 in the device's default
     * time zone: "07:30:00" becomes 07:30 on that day.
     */
    private Date startTime;
    private Date endTime;
    private Date firstNotificationTime;
    private boolean enabled;
    /**
     * The schedule is referenced by its uuid string rather than through a link.
     */
    private String timeScheduleUuid;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimeAlias() {
        return timeAlias;
    }

    public void setTimeAlias(String timeAlias) {
        this.timeAlias = timeAlias;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Date getFirstNotificationTime() {
        return firstNotificationTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTimeScheduleUuid() {
        return timeScheduleUuid;
    }

    public void setTimeScheduleUuid(String timeScheduleUuid) {
        this.timeScheduleUuid = timeScheduleUuid;
    }


    /**
     * Times of day are given as "HH:mm:ss".
     */
    private static Date parseTime(String time) throws ParseException {
        // A new formatter is made on each call, because one SimpleDateFormat must not be used by
        // several threads at once. Locale.US fixes how digits are read whatever the device
        // language. Parsing is lenient by default, so "25:00:00" rolls over to 01:00 on the next
        // day instead of failing. Text that does not begin with a time, such as "abc", throws
        // ParseException, and text after a valid time is ignored.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).parse(time);
    }

    /**
     * The field is assigned only after parseTime returns, so a ParseException leaves the previous
     * value in place.
     */
    public void setStartTime(String startTime) throws ParseException {
        this.startTime = parseTime(startTime);
    }

    public void setEndTime(String endTime) throws ParseException {
        this.endTime = parseTime(endTime);
    }

    public void setFirstNotificationTime(String firstNotificationTime) throws ParseException {
        this.firstNotificationTime = parseTime(firstNotificationTime);
    }

    /**
     * The time alias to show: the one the configuration gives the interval.
     */
    public String getLocalizedTimeAlias() {
        return timeAlias;
    }
}
