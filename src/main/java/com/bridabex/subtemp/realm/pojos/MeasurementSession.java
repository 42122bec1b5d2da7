/*
 * Keeps one session as a Realm object, holding its actions and the measurements taken. It points
 * to its log entry by id rather than by link, and looks that id up through RealmService each time
 * the entry is asked for. Every action lookup starts from getSortedActions, which orders a copy of
 * the actions by their order value. Setting the entry or adding a measurement calls
 * updateTimestamp, which stamps this session and then its entry unless doNotTrackUpdates is set.
 */
package com.bridabex.subtemp.realm.pojos;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.extentions.MeasurementSessionExtentionKt;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * One run of a program's workflow on a measurement log entry: its actions and measurements.
 */
public class MeasurementSession extends RealmObject {

    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    /**
     * Holds only the entry's id, and getMeasurementLogEntry resolves it on demand; null means the
     * session has no entry.
     */
    private String measurementLogEntryId;
    private SessionType sessionType;
    private Platen platen;
    private String cookedAmount;
    private String chosenItemName;
    private int lastActionIndex;
    private boolean oldWorkFlow;
    private RealmList<Action> actions = new RealmList<>();
    private RealmList<Measurement> measurements = new RealmList<>();
    private Date lastUpdatedDate;
    /** When the session was started; sessions are listed by it. */
    private Date date = new Date();
    /**
     * When true, updateTimestamp does nothing, so neither this session nor its entry gets a new
     * date.
     */
    private boolean doNotTrackUpdates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public Platen getPlaten() {
        return platen;
    }

    public void setPlaten(Platen platen) {
        this.platen = platen;
    }

    public String getCookedAmount() {
        return cookedAmount;
    }

    public void setCookedAmount(String cookedAmount) {
        this.cookedAmount = cookedAmount;
    }

    public String getChosenItemName() {
        return chosenItemName;
    }

    public void setChosenItemName(String chosenItemName) {
        this.chosenItemName = chosenItemName;
    }

    public int getLastActionIndex() {
        return lastActionIndex;
    }

    public void setLastActionIndex(int lastActionIndex) {
        this.lastActionIndex = lastActionIndex;
    }

    public boolean getOldWorkFlow() {
        return oldWorkFlow;
    }

    public void setOldWorkFlow(boolean oldWorkFlow) {
        this.oldWorkFlow = oldWorkFlow;
    }

    public RealmList<Action> getActions() {
        return actions;
    }

    public void setActions(RealmList<Action> actions) {
        this.actions = actions;
    }

    public RealmList<Measurement> getMeasurements() {
        return measurements;
    }

    public void setMeasurements(RealmList<Measurement> measurements) {
        this.measurements = measurements;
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


    public MeasurementLogEntry getMeasurementLogEntry() {
        // A null id returns null without a query; otherwise the entry is fetched by its id field
        // on each call, and no copy is kept here.
        if (measurementLogEntryId == null)
            return null;
        return RealmService.getInstance().findNoCopy("id", measurementLogEntryId, MeasurementLogEntry.class);
    }

    public void setMeasurementLogEntry(MeasurementLogEntry measurementLogEntry) {
        // The entry must not be null, since its id is read. The id is stored before stamping, so
        // updateTimestamp reaches the new entry.
        this.measurementLogEntryId = measurementLogEntry.getId();
        updateTimestamp(null);
    }

    /**
     * Adds the measurement once and stamps the session.
     */
    public void addMeasurement(Measurement measurement) {
        // Skips a measurement already in the list, so adding it twice leaves one copy; the session
        // is stamped either way.
        if (!measurements.contains(measurement)) {
            measurements.add(measurement);
        }
        updateTimestamp(null);
    }

    /**
     * The actions in the order they were taken.
     */
    public List<Action> getSortedActions() {
        // Sorts a copy, so the stored actions list keeps its order. Collections.sort is stable:
        // orders 3, 1, 1 come out as 1, 1, 3, with the two 1s in their list order.
        List<Action> sorted = new ArrayList<>(actions);
        Collections.sort(sorted, new Comparator<Action>() {
            @Override
            public int compare(Action a1, Action a2) {
                return Integer.compare(a1.getOrder(), a2.getOrder());
            }
        });
        return sorted;
    }

    public Action getLastAction() {
        List<Action> sorted = getSortedActions();
        // Null when there are no actions; otherwise the action with the highest order.
        return sorted.isEmpty() ? null : sorted.get(sorted.size() - 1);
    }

    /**
     * The first action that recorded a value (a node that represents the workflow's variable).
     */
    public Action getFirstMeasurementAction() {
        for (Action action : getSortedActions()) {
            // Actions with no node are skipped.
            if (action.getActionNode() != null && action.getActionNode().getRepresentsWorkFlowVariable())
                return action;
        }
        return null;
    }

    /**
     * The last action that recorded a value (a node that represents the workflow's variable).
     */
    public Action getLastMeasurementAction() {
        List<Action> sorted = getSortedActions();
        // Walks the sorted list from the end, so the first match has the highest order; returns
        // null when nothing matches.
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Action action = sorted.get(i);
            if (action.getActionNode() != null && action.getActionNode().getRepresentsWorkFlowVariable())
                return action;
        }
        return null;
    }

    public ActionNode getNextActionNode() {
        return MeasurementSessionExtentionKt.getNextActionNode(this);
    }

    /**
     * Sets the date directly, with no doNotTrackUpdates check and no stamp on the entry.
     */
    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    /**
     * Stamps this session and its entry unless doNotTrackUpdates is set. A null date means now.
     */
    public void updateTimestamp(Date date) {
        if (!doNotTrackUpdates) {
            // A null date becomes the current time for this session, but the entry is given the
            // date exactly as passed, null included.
            setLastUpdatedDate(date == null ? new Date() : date);
            MeasurementLogEntry entry = getMeasurementLogEntry();
            if (entry != null) {
                entry.updateTimestamp(date);
            }
        }
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
