/*
 * Describes when a program item is due, by an expression string or by time intervals kept together
 * in one string, plus a flag. It is a plain Realm record of accessors, keyed by a random UUID made
 * when the object is created.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * When a program item is due: a cron expression, or some or any time interval.
 */
public class ScheduleConfig extends RealmObject {

    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    private String expression;
    /**
     * The intervals are held as one string; splitting it into intervals happens outside this
     * class.
     */
    private String timeIntervalsString;
    /**
     * A primitive, so it reads false until set.
     */
    private boolean anyTimeInterval;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getTimeIntervalsString() {
        return timeIntervalsString;
    }

    public void setTimeIntervalsString(String timeIntervalsString) {
        this.timeIntervalsString = timeIntervalsString;
    }

    public boolean getAnyTimeInterval() {
        return anyTimeInterval;
    }

    public void setAnyTimeInterval(boolean anyTimeInterval) {
        this.anyTimeInterval = anyTimeInterval;
    }
}
