/*
 * Realm model of one outgoing branch of an action node: the branch type string, the numeric,
 * boolean and time limit parameters a condition may use, and the next node both as a key string
 * and as a link. getConditionType maps the type string to a ConditionType; nothing here evaluates
 * the condition.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A branch from an action node to the next one, taken when its condition holds for the last action.
 */
public class ActionBranch extends RealmObject {

    /**
     * No generated default, unlike Action's id, so the caller supplies this primary key.
     */
    @PrimaryKey
    private String id;
    private String branchType;
    /**
     * Primitive floats and flags read 0 and false until set.
     */
    private float min;
    private float max;
    private boolean excludeMin;
    private boolean excludeMax;
    /**
     * A boxed Boolean, so unlike the primitive fields it can be null, a third state besides true
     * and false.
     */
    private Boolean inRange;
    private int timeLimit;
    private boolean boolValue;
    /**
     * The key and the link are separate fields; setting one leaves the other unchanged.
     */
    private String nextActionNodeKey;
    private ActionNode nextActionNode;
    private MeasurementProgram workflow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBranchType() {
        return branchType;
    }

    public void setBranchType(String branchType) {
        this.branchType = branchType;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public boolean getExcludeMin() {
        return excludeMin;
    }

    public void setExcludeMin(boolean excludeMin) {
        this.excludeMin = excludeMin;
    }

    public boolean getExcludeMax() {
        return excludeMax;
    }

    public void setExcludeMax(boolean excludeMax) {
        this.excludeMax = excludeMax;
    }

    public Boolean getInRange() {
        return inRange;
    }

    public void setInRange(Boolean inRange) {
        this.inRange = inRange;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public boolean getBoolValue() {
        return boolValue;
    }

    public void setBoolValue(boolean boolValue) {
        this.boolValue = boolValue;
    }

    public String getNextActionNodeKey() {
        return nextActionNodeKey;
    }

    public void setNextActionNodeKey(String nextActionNodeKey) {
        this.nextActionNodeKey = nextActionNodeKey;
    }

    public ActionNode getNextActionNode() {
        return nextActionNode;
    }

    public void setNextActionNode(ActionNode nextActionNode) {
        this.nextActionNode = nextActionNode;
    }

    public MeasurementProgram getWorkflow() {
        return workflow;
    }

    public void setWorkflow(MeasurementProgram workflow) {
        this.workflow = workflow;
    }

    /**
     * The condition named by the branch type.
     */
    public ConditionType getConditionType() {
        // Parsed on each call, ignoring case: "betweenminmax" gives BetweenMinMax, while null or
        // an unknown type gives None.
        return ConditionType.fromString(branchType);
    }
}
